/*
 * Builds a JLabel showing the node's title; in Swing a null title gives a label with no text, and
 * the other arguments go unused.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JLabel;

class JLabelProducer extends CPanelComponentProducer
{
    public JLabelProducer()
    {
        super();

        name = "JLabel";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JLabel(node.getTitle());
    }
}
