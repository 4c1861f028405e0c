/*
 * Builds a JButton whose text is the node's title; in Swing a null title gives a button with no
 * text, and the other arguments go unused.
 */
package candle.kjr.panel;

import javax.swing.JButton;
import javax.swing.JComponent;

class JButtonProducer extends CPanelComponentProducer
{
    public JButtonProducer()
    {
        super();

        name = "JButton";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JButton(node.getTitle());
    }
}
