/*
 * Connects the name-and-description panel built by the panel loader to the link wizard. Before the
 * panel is built, it copies the wizard, slide, workplace, link, source and target out of the
 * context the slide supplied, and registers a producer for "InfoPanel" components. After the panel
 * is built, it looks up the info panel and both text fields, and makes every insertion into or
 * removal from the name field ask the slide for a resync. cleanup detaches that listener, destroys
 * the info panel through the workplace and clears every reference.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 *   <B>Overview</b><br>
 *   Handler for the link name and description panel
 *   <P>
 *
 */

public class LinkNamePanelHandler extends CPanelBaseHandler implements KjrIds
{

   /**
    * Component names looked up in the built panel. NAME and DESCRIPTION match the data pool keys
    * LinkNameSlide uses.
    */
   static final String INFO_PANEL = "infoPanel";
   static final String NAME_FIELD = "nameField";
   static final String NAME = "name";
   static final String DESCRIPTION_FIELD = "descriptionField";
   static final String DESCRIPTION = "description";

   static Unit unit = null;

   static
   {
      unit = new Unit("LinkNamePanelHandler", "candle.kjr.swing.wizard.link", "1.2");
   }

   public LinkNamePanelHandler()
   {
   }


  public void beforePanelBuilt(CPanelDialog dialog)
  {
    Function f = null;

    f = unit.entry(entryOf.Public, "beforePanelBuilt()");

    super.beforePanelBuilt(dialog);

    // A key absent from the context leaves the matching field null.
    if (context != null)
    {
      wizard = (LinkWizard)context.get("wizard");
      slide = (Slide)context.get("slide");
      workplace = (WorkplacePeer)context.get("workplace");
      link = (LinkPeer)context.get("link");
      source = (LinkSourcePeer)context.get("source");
      target = (LinkTargetPeer)context.get("target");
    }

    // add local CustomComponentProducers (if any)
    dialog.add(new InfoPanelProducer(), "InfoPanel");


    f.exit();

  }

/**
 *  Handle operations appropriate after the panel is built.
 */

  public void afterPanelBuilt()
  {
    Function f = null;

    f = unit.entry(entryOf.Public, "afterPanelBuilt()");

    super.afterPanelBuilt();

    cPanel = tPanel();

    infoPanel = cPanel.getComponent(INFO_PANEL);
    nameField = (JTextField)cPanel.getComponent(NAME_FIELD);
    descriptionField = (JTextField)cPanel.getComponent(DESCRIPTION_FIELD);

    // changedUpdate reports only attribute changes, so text edits arrive through insertUpdate and
    // removeUpdate.
    documentListener = new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e)
      {
      }
      public void insertUpdate(DocumentEvent e)
      {
        slide.requestSync();
      }
      public void removeUpdate(DocumentEvent e)
      {
        slide.requestSync();
      }
    };

      // Only the name field is watched; the name drives the slide's title and its Next and Finish
      // checks.
      nameField.getDocument().addDocumentListener(documentListener);

    f.exit();

  }

/**
 *  Cleanup resources previously used for this object
 */

   public void cleanup()
   {
      Function f = null;

      f = unit.entry(entryOf.Public, "cleanup()");

      super.cleanup();

      if (workplace != null)
      {
         workplace.destroyInformationPanel(infoPanel);
      }

      // The listener is removed before nameField is cleared, because the field is needed to reach
      // its document.
      if (documentListener != null)
      {
         nameField.getDocument().removeDocumentListener(documentListener);
         documentListener = null;
      }


      bundle = null;
      wizard = null;

      slide = null;
      workplace = null;
      source = null;
      target = null;
      link = null;
      panelData = null;
      nameField = null;
      descriptionField = null;
      infoPanel = null;


      f.exit();

   }

    /**
     * Builds the info component from the workplace with a fixed key. It reads the handler's
     * workplace field, which beforePanelBuilt must already have set.
     */
    private class InfoPanelProducer extends CPanelComponentProducer
    {

        public InfoPanelProducer()
        {
          name = "InfoPanel";
        }

        public JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean nested, CPanel panel)
        {
           JComponent c = workplace.makeInformationPanel("kfw.slide.linkname");
          return c;
      }
    }

   private Bundle bundle = KjrBundle.getBundle();
   private CPanel cPanel;
   private LinkWizard wizard;
   private Slide slide;
   private WorkplacePeer workplace;
   private LinkSourcePeer source;
   private LinkTargetPeer target;
   private LinkPeer link;
   private PanelDataPool panelData;

   private JTextField nameField;
   private JTextField descriptionField;
   private DocumentListener documentListener;
   private JComponent infoPanel;


}
