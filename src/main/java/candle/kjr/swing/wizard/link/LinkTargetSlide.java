/*
 * Builds the wizard step where a link's target is chosen. The constructor passes the usual context
 * to a selector panel obtained from the link's source, and seeds the panel's data pool with the
 * link's selection mode. getData writes the chosen target's id onto the link, then either switches
 * the wizard to target-selected mode or removes the slides that depend on a target. getTarget
 * reads the target, view and mode from the pool, applies the view and mode to the target, and
 * reports a target only when a view is present too.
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
 *   Provide link target selection
 *   <p>
 */
public class LinkTargetSlide extends Slide implements KjrIds
{
  static Unit unit = null;

  static
  {
    unit = new Unit("LinkTargetSlide", "candle.kjr.swing.wizard.link", "1.2");
  }

  private Bundle bundle = KjrBundle.getBundle();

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

  public LinkTargetSlide(LinkWizard wizard, WorkplacePeer workplace, LinkPeer link)
  {
    super(wizard, "TargetSlide");
    Function f = null;

    f = unit.entry(entryOf.Public, "LinkTargetSlide(LinkWizard,WorkplacePeer,LinkPeer)");

    this.wizard = wizard;
    this.workplace = workplace;
    this.link = link;

    Hashtable panelContext = new Hashtable();
    panelContext.put("wizard", wizard);
    panelContext.put("slide", this);
    panelContext.put("workplace", workplace);

    if (link != null)
    {
      panelContext.put("link", link);
 
      source = workplace.getLinkSource(link.getSourceId());

      if (source != null)
        panelContext.put("source", source);

      target = workplace.getLinkTarget(link.getTargetId());

      if (target != null)
        panelContext.put("target", target);

      // The selector panel comes from the source, not from a bundle resource as on the name and
      // context slides.
      panel = source.getLinkTargetSelectorPanel(panelContext);

      if (panel != null)
      {
        panelData = link.makePanelDataPool();
        // getTarget reads "mode" back and passes it on to the chosen target.
        panelData.setInitialValue("mode", link.getSelectionMode());
        panel.setData(panelData);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
      }
    }
    f.exit();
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

    bundle = null;
    wizard = null;
    workplace = null;
    source = null;
    link = null;
    target = null;
    panelData = null;

    // Removes the cleaned-up panel and any other children from this slide.
    removeAll();

    f.exit();
  }

  public void getData()
  {
    if (panel != null)
      panel.getData();

    // getTarget runs twice here, once through isTargetSelected and once directly. Each run applies
    // the view and mode to the target again.
    if (isTargetSelected())
    {
      link.setTargetId(getTarget().getId());
      wizard.setTargetSelectedMode();
    }
    else
    {
      // Without a target the link's target id is cleared, so it keeps no id from an earlier
      // choice.
      link.setTargetId(null);
      wizard.removeTargetSelectedSlides();
    }
  }

  public void synchronize(JButton back, JButton cancelBtn, JButton nextBtn, JButton finishBtn)
  {
    back.setEnabled(!wizard.isAddMode());
    // Next needs a target and a following slide; Finish needs a target and a name.
    nextBtn.setEnabled(isTargetSelected() && wizard.getNextSlide() != null);
    finishBtn.setEnabled(isTargetSelected() && wizard.isNamed());
  }

  public boolean isTargetSelected()
  {
    boolean result = false;

    if (getTarget() != null)
      result = true;

    return result;
  }



 /**
  *  Get the target that was picked in the selector panel
  *
  *  @return the target selected, or null
  */

  public LinkTargetPeer getTarget()
  {
    // This local shadows the target field, which the method leaves unchanged.
    LinkTargetPeer target = null;

    if (panelData != null)
    {
      target = (LinkTargetPeer)panelData.getCurrentValue("target");

      Object view = panelData.getCurrentValue("view");
      if (target != null && view != null)
        target.setView(view);

      // Also need to pass on the selection mode
      Object mode = panelData.getCurrentValue("mode");
      if (target != null && mode != null)
        target.setSelectionMode(mode);

      // For example, a target T with view V and mode M is given both and returned. A T with no
      // view returns null, though a mode present in the pool has already been applied to it.
      if (view == null)
        target = null;
    }

    return target;
  }
}
