/*
 * Builds a new BackArrowButton on each build call, ignoring the node, dialog, nesting flag and
 * panel passed in.
 */
package candle.kjr.panel;

import candle.kjr.swing.BackArrowButton;

import javax.swing.JComponent;

class BackArrowButtonProducer extends CPanelComponentProducer {
	
	public BackArrowButtonProducer() {
		name = "BackArrowButton";
	}
	
	@Override
	public JComponent build(CPanelTreeNode node, CPanelDialog dialog,
			boolean nested, CPanel panel) {
		return new BackArrowButton();
	}
}
