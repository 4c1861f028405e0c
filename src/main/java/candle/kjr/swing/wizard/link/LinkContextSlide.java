/*
 * Builds the wizard step that shows a context panel for an existing link. The constructor puts the
 * wizard, this slide and the workplace into a lookup table. When a link is given, it also adds the
 * link and any source and target found for it, loads the panel with that table, and binds the
 * panel to a data pool made from the link. The panel is not placed on screen until the first
 * synchronize call. getData pulls edited values back through the panel, and cleanup releases the
 * panel and drops every reference.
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

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JButton;

/**
 *
 *   <B>Overview</b><br>
 *   Context details used to define a link
 *   <P>
 */

public class LinkContextSlide extends Slide implements KjrIds
{

   /**
    * Trace unit shared by all instances; each unit.entry call records a method entry against it.
    */
   static Unit unit = null;

   static
   {
      unit = new Unit("LinkContextSlide", "candle.kjr.swing.wizard.link", "1.2");
   }

/**
 *  Constructor
 *  @param wizard LinkWizard
 *  @param workplace WorkplacePeer
 *  @param link LinkPeer
 */
   public LinkContextSlide(LinkWizard wizard, WorkplacePeer workplace, LinkPeer link)
   {
      super(wizard, "ContextSlide");
      Function f = null;

      f = unit.entry(entryOf.Public, "LinkContextSlide(LinkWizard,WorkplacePeer,LinkPeer)");

      this.wizard = wizard;
      this.workplace = workplace;
      this.link = link;

      // These keys are the names a panel handler reads back, as LinkNamePanelHandler does with the
      // same keys.
      Hashtable panelContext = new Hashtable();
      panelContext.put("wizard", wizard);
      panelContext.put("slide", this);
      panelContext.put("workplace", workplace);

      if (link != null)
      {
         panelContext.put("link", link);
 
         // Source and target are looked up by the ids stored on the link. A missing one is left
         // out of the table, not stored as null, because Hashtable rejects null values.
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

         panel = bundle.getPanel("panels/LinkContextPanel.ser", panelContext, false);
         if (panel != null)
         {
            // The panel reads and writes its edits through this pool, and getData depends on it
            // being set.
            panelData = link.makePanelDataPool();
            panel.setData(panelData);
            // Only the layout is set here; synchronize adds the panel later.
            setLayout(new BorderLayout());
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

   public void synchronize(JButton back, JButton cancel, JButton next, JButton finish)
   {
      // Back is disabled while adding a new link, and Finish needs both a chosen target and a
      // name.
      back.setEnabled(!wizard.isAddMode());
      finish.setEnabled(wizard.isTargeted() && wizard.isNamed());

      // the panel is added the first time the slide is synchronized
      if (!panelAdded)
      {
         add(panel, BorderLayout.CENTER);
         // validate lays out the newly added panel, and panelAdded stops later synchronize calls
         // from adding it a second time.
         wizard.validate();
         panelAdded = true;
      }
   }

   private Bundle bundle = KjrBundle.getBundle();
   private LinkWizard wizard;
   private WorkplacePeer workplace;
   private LinkSourcePeer source;
   private LinkPeer link;
   private LinkTargetPeer target;
   private CPanel panel;
   private PanelDataPool panelData;
   private boolean panelAdded = false;

}
