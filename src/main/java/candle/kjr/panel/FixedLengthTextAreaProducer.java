/*
 * Each call to build makes a new FixedLengthTextArea, always passing 32 whatever the node says,
 * and ignores the dialog, nesting flag and panel too.
 */
package candle.kjr.panel;

import candle.kjr.swing.FixedLengthTextArea;

import javax.swing.JComponent;

class FixedLengthTextAreaProducer extends CPanelComponentProducer
{
    public FixedLengthTextAreaProducer()
    {
        super();

        name = "FixedLengthTextArea";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new FixedLengthTextArea(32);
    }
}
