/*
 * Each call to build makes a new ForwardArrowButton and ignores the node, dialog, nesting flag and
 * panel; the constructor sets the inherited name to ForwardArrowButton.
 */
package candle.kjr.panel;

import candle.kjr.swing.ForwardArrowButton;

import javax.swing.JComponent;

class ForwardArrowButtonProducer extends CPanelComponentProducer
{
    public ForwardArrowButtonProducer()
    {
        super();

        name = "ForwardArrowButton";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new ForwardArrowButton();
    }
}
