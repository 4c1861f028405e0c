/*
 * Builds an unchecked JCheckBox labelled with the node's title; in Swing a null title leaves it
 * without text, and the other arguments go unused.
 */
package candle.kjr.panel;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

class JCheckBoxProducer extends CPanelComponentProducer
{
    public JCheckBoxProducer()
    {
        super();

        name = "JCheckBox";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JCheckBox(node.getTitle());
    }
}
