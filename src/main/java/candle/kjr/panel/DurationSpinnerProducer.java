/*
 * Each call to build makes a new DurationSpinner, passing true, and ignores every build argument;
 * MinuteDurationSpinnerProducer builds the same class with false instead.
 */
package candle.kjr.panel;

import candle.kjr.swing.DurationSpinner;

import javax.swing.JComponent;

class DurationSpinnerProducer extends CPanelComponentProducer
{
    public DurationSpinnerProducer()
    {
        super();

        name = "DurationSpinner";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new DurationSpinner(true);
    }
}
