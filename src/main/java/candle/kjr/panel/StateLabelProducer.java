/*
 * Each call to build makes a new StateLabel and ignores the node, dialog, nesting flag and panel;
 * the constructor sets the inherited name to StateLabel.
 */
package candle.kjr.panel;

import candle.kjr.swing.StateLabel;

import javax.swing.JComponent;

class StateLabelProducer extends CPanelComponentProducer
{
    public StateLabelProducer()
    {
        super();

        name = "StateLabel";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new StateLabel();
    }
}
