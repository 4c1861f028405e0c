/*
 * Builds an unselected JRadioButton labelled with the node's title; no button group is set up
 * here, and the other arguments go unused.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

class JRadioButtonProducer extends CPanelComponentProducer
{
    public JRadioButtonProducer()
    {
        super();

        name = "JRadioButton";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JRadioButton(node.getTitle());
    }
}
