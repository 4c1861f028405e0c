/*
 * Builds an empty JTextField with default width, ignoring the node, dialog, nesting flag and panel
 * it is given.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTextField;

class JTextFieldProducer extends CPanelComponentProducer
{
    public JTextFieldProducer()
    {
        super();

        name = "JTextField";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JTextField();
    }
}
