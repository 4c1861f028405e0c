/*
 * Each call to build makes a new CheckBoxList and ignores the node, dialog, nesting flag and
 * panel; the constructor sets the inherited name to CheckBoxList.
 */
package candle.kjr.panel;

import candle.kjr.swing.CheckBoxList;

import javax.swing.JComponent;

class CheckBoxListProducer extends CPanelComponentProducer
{
    public CheckBoxListProducer()
    {
        super();

        name = "CheckBoxList";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new CheckBoxList();
    }
}
