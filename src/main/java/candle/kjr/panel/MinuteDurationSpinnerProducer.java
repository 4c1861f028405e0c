/*
 * Each call to build makes a new DurationSpinner, passing false, and ignores every build argument;
 * DurationSpinnerProducer builds the same class with true.
 */
package candle.kjr.panel;

import candle.kjr.swing.DurationSpinner;

import javax.swing.JComponent;

class MinuteDurationSpinnerProducer extends CPanelComponentProducer
{
    public MinuteDurationSpinnerProducer()
    {
        super();

        name = "MinuteDurationSpinner";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	return new DurationSpinner(false);
    }
}
