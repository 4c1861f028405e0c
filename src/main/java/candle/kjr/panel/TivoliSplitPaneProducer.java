package candle.kjr.panel;

import candle.kjr.swing.ui.TivoliSplitPane;

import javax.swing.JComponent;

/**
 * Mirrors JSplitPaneProducer step for step and differs only in the pane class built.
 */
class TivoliSplitPaneProducer extends CPanelComponentProducer
{
    public TivoliSplitPaneProducer()
    {
        super();

        name = "TivoliSplitPane";
    }

    public JComponent build(CPanelTreeNode  node,
                            CPanelDialog dialog,
                            boolean nested,
                            CPanel panel)
    {
        TivoliSplitPane splitPane = new TivoliSplitPane();

        // setup the split pane options, based on the property attributes.
        splitPane.setOneTouchExpandable(node.getJSPOneTouchProperty());
        splitPane.setContinuousLayout(node.getJSPContinuousLayoutProperty());
        // The orientation value from the node is passed through unchecked.
        splitPane.setOrientation(node.getJSPOrientation());
        // Doubling happens after one-touch is set, e.g. a 5-pixel divider becomes 10.
        if (node.getJSPOneTouchProperty())
            splitPane.setDividerSize(splitPane.getDividerSize() * 2);

        // now iterate over the chilren of the split pane. We expect two
        // children; the first becomes the left component, any later one
        // the right component.
        int numChildren = node.getChildCount();
        for (int chldIdx = 0; chldIdx < numChildren; ++chldIdx)
        {
            // Get child node and the corresponding panel component.  If the
            // child is a window, but the corresponding component is null,
            // then an error ocurred within processWindow()
            CPanelTreeNode childNode = (CPanelTreeNode)node.getChildAt(chldIdx);
            JComponent childComp = dialog.processWindow(childNode, true, panel);

            if (childComp != null)
            {
                panel.addComponent(childNode.getName(), childComp);
                if (childNode.getFieldNumber() != null)
                    panel.addFieldNumberReference(childNode.getFieldNumber(),
                                                  childNode.getName());
                // Placement follows the child index, not the count of built children, so with
                // three children the third replaces the second on the right.
                if (chldIdx == 0)
                {
                    // this is the left component
                    splitPane.setLeftComponent(childComp);
                }
                else
                {
                    // this is the right component
                    splitPane.setRightComponent(childComp);
                }
            }
        }
        return splitPane;
    }
}
