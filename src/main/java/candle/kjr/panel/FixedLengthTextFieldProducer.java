/*
 * Each call to build makes a new FixedLengthTextField, always passing 32 whatever the node says,
 * and ignores the dialog, nesting flag and panel too.
 */
package candle.kjr.panel;

import candle.kjr.swing.FixedLengthTextField;

import javax.swing.JComponent;

class FixedLengthTextFieldProducer extends CPanelComponentProducer
{
    public FixedLengthTextFieldProducer()
    {
        super();

        name = "FixedLengthTextField";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new FixedLengthTextField(32);
    }
}
