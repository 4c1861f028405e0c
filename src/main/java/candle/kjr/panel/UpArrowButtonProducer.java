/*
 * Each call to build makes a new UpArrowButton and ignores the node, dialog, nesting flag and
 * panel; the constructor sets the inherited name to UpArrowButton.
 */
package candle.kjr.panel;

import candle.kjr.swing.UpArrowButton;

import javax.swing.JComponent;

class UpArrowButtonProducer extends CPanelComponentProducer
{
    public UpArrowButtonProducer()
    {
        super();

        name = "UpArrowButton";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new UpArrowButton();
    }
}
