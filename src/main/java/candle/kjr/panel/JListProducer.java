/*
 * Builds an empty JList with no model data, ignoring the node, dialog, nesting flag and panel it
 * is given.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JList;

class JListProducer extends CPanelComponentProducer
{
    public JListProducer()
    {
        super();

        name = "JList";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JList();
    }
}
