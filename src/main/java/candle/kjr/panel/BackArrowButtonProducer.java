package candle.kjr.panel;

import candle.kjr.swing.BackArrowButton;

import javax.swing.JComponent;

class BackArrowButtonProducer extends CPanelComponentProducer {
	
	public BackArrowButtonProducer() {
		name = "BackArrowButton";
	}
	
	@Override
	public JComponent build(CPanelTreeNode node, CPanelDialog pnlDialog,
			boolean beans, CPanel root) {
		return new BackArrowButton();
	}
}
