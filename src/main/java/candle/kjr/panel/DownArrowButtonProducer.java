/*
 * Each call to build makes a new DownArrowButton and ignores the node, dialog, nesting flag and
 * panel; the constructor sets the inherited name to DownArrowButton.
 */
package candle.kjr.panel;

import candle.kjr.swing.DownArrowButton;

import javax.swing.JComponent;

class DownArrowButtonProducer extends CPanelComponentProducer
{
    public DownArrowButtonProducer()
    {
        super();

        name = "DownArrowButton";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new DownArrowButton();
    }
}
