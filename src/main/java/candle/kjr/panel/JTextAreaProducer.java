/*
 * Builds an empty JTextArea with default rows and columns, ignoring the node, dialog, nesting flag
 * and panel it is given.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTextArea;

class JTextAreaProducer extends CPanelComponentProducer
{
    public JTextAreaProducer()
    {
        super();

        name = "JTextArea";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JTextArea();
    }
}
