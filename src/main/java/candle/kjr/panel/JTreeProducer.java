/*
 * Builds a JTree with Swing's default sample model, ignoring the node, dialog, nesting flag and
 * panel passed in.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTree;

class JTreeProducer extends CPanelComponentProducer
{
    public JTreeProducer()
    {
        super();

        name = "JTree";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JTree();
    }
}
