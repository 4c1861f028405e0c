/*
 * Registers a producer for the "InfoPanel" component before the dialog is built, then looks up the
 * built "instructionText" component. beforePanelBuilt reads workplace and infoId from the context,
 * and the producer uses them to ask the workplace for an information panel. Without a workplace,
 * the producer returns an empty JTextArea instead. cleanup hands the component found in
 * afterPanelBuilt back to the workplace and clears every held reference.
 */
package candle.kjr.swing;

import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Handler for the information panel. Knows about the Workplace.
 */
public class InstructionPanelHandler extends CPanelBaseHandler implements KjrIds {
  
    public void beforePanelBuilt(CPanelDialog panelDialog) {
		Function function = unit.entry(entryOf.Public, "beforePanelBuilt(CPanelDialog)");
		super.beforePanelBuilt(panelDialog);
		// With no context, workplace stays null, so the producer builds a plain JTextArea.
		if (context != null) {
			workplace = (WorkplacePeer)context.get("workplace");
			infoId = (String)context.get("infoId");
		}
		panelDialog.add(new InstructionPanelHandler.InfoPanelProducer(), "InfoPanel");
		function.exit();
    }

    public void afterPanelBuilt() {
		Function function = unit.entry(entryOf.Public, "afterPanelBuilt()");
		super.afterPanelBuilt();
		cPanel = tPanel();
		// This name matches INFO_PANEL; cleanup later passes the component it finds to the
		// workplace.
		infoPanel = cPanel.getComponent("instructionText");
		function.exit();
    }

  public void cleanup() {
		Function function = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		// When no workplace came from the context, nothing is destroyed.
		if(null != workplace)
			workplace.destroyInformationPanel(infoPanel);
		bundle = null;
		cPanel = null;
		workplace = null;
		infoId = null;
		infoPanel = null;
		function.exit();
  }

  private class InfoPanelProducer extends CPanelComponentProducer {
    public InfoPanelProducer() {
	  super();
      name = "InfoPanel";
    }

	public JComponent build(CPanelTreeNode treeNode,CPanelDialog parentDialog,boolean nested,CPanel panel) {
      // Reads the outer handler's fields, which beforePanelBuilt fills before registering this
      // producer.
      if(null != workplace) {
		return workplace.makeInformationPanel(infoId);
      } else {
		return new JTextArea();
      }
	  
    }
  }
    private static Unit unit = null;
    static {
  	unit = new Unit( "InstructionPanelHandler", "candle.kjr.swing", "1.2");
    }
	static final String INFO_PANEL = "instructionText";

	private Bundle bundle= KjrBundle.getBundle();
	private CPanel cPanel;
	private WorkplacePeer workplace;
	private String infoId;
	private JComponent infoPanel;
}
