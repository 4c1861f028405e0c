/*
 * Each call to build makes a new ColorComboBox and ignores the node, dialog, nesting flag and
 * panel; the constructor sets the inherited name to ColorComboBox.
 */
package candle.kjr.panel;

import candle.kjr.swing.ColorComboBox;

import javax.swing.JComponent;

class ColorComboBoxProducer extends CPanelComponentProducer
{
    public ColorComboBoxProducer()
    {
        super();

        name = "ColorComboBox";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new ColorComboBox();
    }
}
