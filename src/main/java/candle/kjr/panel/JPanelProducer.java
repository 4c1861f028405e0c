package candle.kjr.panel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Builds a JPanel from a node, then builds each child through the dialog and registers it with the
 * panel.
 */
class JPanelProducer extends CPanelComponentProducer
{
  /**
   * Public and mutable: reassigning it changes the title colour of every panel built later, not
   * those already built.
   */
  public static Color DefaultBorderColor = new Color(153, 0, 0);

  public JPanelProducer()
  {
    super();

    name = "JPanel";
  }

  public JComponent build(CPanelTreeNode node,
			  CPanelDialog dialog,
			  boolean nested,
			  CPanel panel)
  {
    int layoutType = node.getLayoutType();
    int numChildren = node.getChildCount();
    // JPanel starts with FlowLayout, so a layout type matching none of the checks below keeps it,
    // as -1 and 0 do.
    JPanel rval = new JPanel();

    // Setup the empty panel for the specified layout manager
    // (1 flow, 2 card, 3 border, 4 grid, 5 grid bag, -1 none).
    if (layoutType == CPanelTreeNode.IS_BORDERLAYOUT)
      rval.setLayout(new BorderLayout());
    if (layoutType == CPanelTreeNode.IS_CARDLAYOUT)
      rval.setLayout(new CardLayout());
    if (layoutType == CPanelTreeNode.IS_FLOWLAYOUT)
      rval.setLayout(new FlowLayout());
    if (layoutType == CPanelTreeNode.IS_GRIDLAYOUT)
      rval.setLayout(new GridLayout());
    if (layoutType == CPanelTreeNode.IS_GRIDBAGLAYOUT)
      rval.setLayout(new GridBagLayout());

    // Determine if this panel has a title. In this case we create a 'titled
    // border' for this panel.  This is done by checking to see if the panel
    // has an associated title.	 If so, we set up a titled border.
    if (nested) {
      // Only nested panels get a titled border; a top-level panel shows no title even when one is
      // set.
      String pTitle = node.getTitle();
      if ((pTitle != null) && (pTitle.length() > 0)) {
	Font pTitleFont = new Font("dialog", Font.PLAIN, 12);
	rval.setBorder(BorderFactory.createTitledBorder(
	    BorderFactory.createEtchedBorder(),
	    pTitle,
	    TitledBorder.LEFT,
	    TitledBorder.DEFAULT_JUSTIFICATION,
	    pTitleFont,
	    DefaultBorderColor));
      }
    }

    // Now, iterate over that children of the panel.   For each child, we
    // construct the corresponding child component and add it to this panel.
    for (int chldIdx = 0; chldIdx < numChildren; ++chldIdx) {

      // Get child node and the corresponding panel component.	If the
      // child is a window, but the corresponding component is null,
      // then an error ocurred within processWindow()
      CPanelTreeNode childNode = (CPanelTreeNode)node.getChildAt(chldIdx);
      // Children are always built as nested, so a titled child panel gets its own border.
      JComponent childComp = dialog.processWindow(childNode, true, panel);

      // A null child is neither registered nor added, and the loop goes on to the next child.
      if (childComp != null) {
	panel.addComponent(childNode.getName(), childComp);
	if (childNode.getFieldNumber() != null)
	  panel.addFieldNumberReference(childNode.getFieldNumber(),
					childNode.getName());

	// Registration comes first, so a child is registered even when an unlisted layout type leaves
	// it out of this container.
	switch (layoutType) {
	  case -1:
	  case 0:
	  case CPanelTreeNode.IS_FLOWLAYOUT:
	  case CPanelTreeNode.IS_GRIDLAYOUT:
	    rval.add(childComp);
	    break;
	  case CPanelTreeNode.IS_CARDLAYOUT:
	    // The card key is the child name, the same key used to register it with the panel.
	    rval.add(childComp, childNode.getName());
	    break;
	  case CPanelTreeNode.IS_BORDERLAYOUT:
	    // border position: 2 north, 3 south, 4 east, 5 west, else center
	    int containerIdx = childNode.getBorderPosition();
	    // Any other position falls back to CENTER; two children in one position leave only the
	    // later one shown.
	    String locationIdentifier = BorderLayout.CENTER;

	    if (containerIdx == CPanelTreeNode.BORDER_NORTH)
	      locationIdentifier = BorderLayout.NORTH;
	    if (containerIdx == CPanelTreeNode.BORDER_SOUTH)
	      locationIdentifier = BorderLayout.SOUTH;
	    if (containerIdx == CPanelTreeNode.BORDER_EAST)
	      locationIdentifier = BorderLayout.EAST;
	    if (containerIdx == CPanelTreeNode.BORDER_WEST)
	      locationIdentifier = BorderLayout.WEST;

	    rval.add(childComp, locationIdentifier);
	    break;
	  case CPanelTreeNode.IS_GRIDBAGLAYOUT:
	    rval.add(childComp, buildConstraints(childNode));
	    break;
	}
      }
    }

    return rval;
  }

  /**
   *   Build a GridBagConstraints instance for use with assisting with the
   * construction of a GridBagLayout container.	 The constraints are
   * built based on the design of the panel tree node instance.	 In
   * particular upon the layout constraints.
   *
   *   @param node   the panel tree node under consideration
   */
  private GridBagConstraints buildConstraints(CPanelTreeNode node)
  {
      // Both arrays must hold at least four entries: grid as x, y, width, height and insets as
      // top, left, bottom, right.
      int[] locations = node.getGridConstraints();
      float scaleX = node.getHorizontalWeight();
      float scaleY = node.getVerticalWeight();
      int alignment = node.getAnchorPosition();
      int fillOption = node.getFillPosition();
      int[] margins = node.getInsets();
      int spaceX = node.getWidthPad();
      int spaceY = node.getHeightPad();
      Insets edges = new Insets(margins[0], margins[1], margins[2], margins[3]);

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = locations[0];
      gbc.gridy = locations[1];
      gbc.gridwidth = locations[2];
      gbc.gridheight = locations[3];
      gbc.weightx = scaleX;
      gbc.weighty = scaleY;
      // Anchor and fill are copied unchanged, so the node must already hold GridBagConstraints
      // constants.
      gbc.anchor = alignment;
      gbc.fill = fillOption;
      gbc.insets = edges;
      gbc.ipadx = spaceX;
      gbc.ipady = spaceY;

      return gbc;
  }
}
