/*
 * Builds a plain, default JSlider for the "JSlider" type of a panel definition, using none of the
 * node, dialog, nesting flag or panel it is given.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JSlider;

class JSliderProducer extends CPanelComponentProducer
{
    public JSliderProducer()
    {
        super();

        name = "JSlider";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new JSlider();
    }
}
