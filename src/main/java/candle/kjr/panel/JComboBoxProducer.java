/*
 * Builds an empty JComboBox with its autoscrolls property set true; no items are added here, and
 * the node, dialog, nesting flag and panel are ignored.
 */
package candle.kjr.panel;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class JComboBoxProducer extends CPanelComponentProducer
{
    public JComboBoxProducer()
    {
        super();

        name = "JComboBox";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
        JComboBox cb = new JComboBox();
        cb.setAutoscrolls(true);
        return cb;
    }
}
