/*
 * Builds a JTable of 5 rows by 5 columns with empty cells, ignoring the node, dialog, nesting flag
 * and panel.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTable;

class JTableProducer extends CPanelComponentProducer
{
    public JTableProducer()
    {
        super();

        name = "JTable";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JTable(5,5);
    }
}
