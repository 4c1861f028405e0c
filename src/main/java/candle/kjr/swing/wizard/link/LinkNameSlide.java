/*
 * Builds the wizard step where a link's name and description are entered. When a link is given,
 * the constructor puts the wizard, slide, workplace, link, source and target into the name panel's
 * context. It then seeds the panel's data pool with the link's current name and description and
 * adds the panel. getName and getDescription first pull edits back with getData and then read the
 * pool. synchronize uses the name to build the window title and sets the buttons from the wizard's
 * add mode and naming state, and showing the slide moves focus to the name field.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 *
 *   <B>Overview</b><br>
 *   Provide information about the name of a link
 *   <p>
 */

public class LinkNameSlide extends Slide implements KjrIds
{

   static Unit unit = null;

   static
   {
      unit = new Unit("LinkNameSlide", "candle.kjr.swing.wizard.link", "1.3");
   }

   private Bundle bundle = KjrBundle.getBundle();
   private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");
   private LinkWizard wizard;

   private WorkplacePeer workplace;
   private LinkSourcePeer source;
   private LinkPeer link;
   private LinkTargetPeer target;
   private CPanel panel;
   private PanelDataPool panelData;

/**
  *  Constructor that sets initial state
  *  @param wizard LinkWizard
  *  @param workplace WorkplacePeer
  *  @param link LinkPeer
  */

   public LinkNameSlide(LinkWizard wizard, WorkplacePeer workplace, LinkPeer link)
   {

      super(wizard, "NameSlide");
      Function f = null;

      f = unit.entry(entryOf.Public, "LinkNameSlide(LinkWizard,WorkplacePeer,LinkPeer)");

      this.wizard = wizard;
      this.workplace = workplace;
      this.link = link;

      // LinkNamePanelHandler reads these same keys back in beforePanelBuilt.
      Hashtable panelContext = new Hashtable();
      panelContext.put("wizard", wizard);
      panelContext.put("slide", this);
      panelContext.put("workplace", workplace);

      if (link != null)
      {
         panelContext.put("link", link);

         // A source or target that is not found is left out of the table, since Hashtable rejects
         // null values.
         source = workplace.getLinkSource(link.getSourceId());
         if (source != null)
         {
            panelContext.put("source", source);
         }

         target = workplace.getLinkTarget(link.getTargetId());
         if (target != null)
         {
            panelContext.put("target", target);
         }

         panel = bundle.getPanel("panels/LinkNamePanel.ser", panelContext, false);
         if (panel != null)
         {
            panelData = link.makePanelDataPool();
            // getName and getDescription later read these keys back as current values.
            panelData.setInitialValue("name", link.getName());
            panelData.setInitialValue("description", link.getDescription());

            panel.setData(panelData);
            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
         }
      }


   }

/**
 *  Cleanup resources maintained for this object
 */

   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public, "cleanup()");

      super.cleanup();

      if (panel != null)
      {
         panel.cleanup();
         panel = null;
      }

      wizard = null;
      panelData = null;
      workplace = null;
      source = null;
      link = null;
      target = null;
      bundle = null;

      f.exit();
   }

   public void getData()
   {
      if (panel != null)
      {
         panel.getData();
      }
   }

/**
 *  Handles the name attribute of this link
 */

   public String getName()
   {
      String result = null;
      String tmpName;


      // Blank or missing names become "". For example, null gives "", "   " gives "", and " ab "
      // is returned untrimmed.
      getData();
      tmpName = (String)panelData.getCurrentValue("name");
      if (tmpName != null)
      {
         // if the name is just blanks, then we really have no name
         if (tmpName.trim().equals(""))
         {
            result = "";
         }
         else
         {
            result = tmpName;
         }
      }
      else
      {
         result = "";
      }


      return result;
   }

/**
 *  Handles the description attribute of this link
 */

   public String getDescription()
   {
      String result = null;

      getData();
      // The description is returned exactly as stored, including null.
      result = (String)(panelData.getCurrentValue("description"));

      return result;
   }

   public void synchronize(JButton back, JButton cancel, JButton next, JButton finish)
   {

      // Add mode uses the new-link title and any other mode uses the edit title. Both receive the
      // current name, which is "" while the field is blank, and a format failure leaves the raw
      // template.
      if (wizard.isAddMode())
      {
         String title = msgBundle.getString("TITLE_DEFINE_NEW_LINK_TEXT");
         if (!title.equals(""))
         {
            Object[] args = new Object[]{getName()};
            try
            {
               title = FixMessageFormat.format(title, args);
            }
            catch (IllegalArgumentException e)
            {
            }
         }

         wizard.setTitle(title);
      }
      else
      {
         String title = msgBundle.getString("TITLE_EDIT_LINK_TEXT");
         if (!title.equals(""))
         {
            Object[] args = new Object[]{getName()};
            try
            {
               title = FixMessageFormat.format(title, args);
            }
            catch (IllegalArgumentException e)
            {
            }
         }

         wizard.setTitle(title);
      }
      back.setEnabled(!wizard.isAddMode());
      // Next needs a name and a following slide; Finish needs a target and a name.
      next.setEnabled(wizard.isNamed() && wizard.getNextSlide() != null);
      finish.setEnabled(wizard.isTargeted() && wizard.isNamed());
   }

  public void setVisible(boolean visible)
  {
    // Focus is requested only after the superclass has made the slide visible.
    super.setVisible(visible);
    if (visible)
    {
      JTextField nameField = (JTextField)panel.getComponent("nameField");
      nameField.requestFocus();
    }
  }

}
