/*
 * Builds a WrappingTextArea with 2 and 0 passed to its constructor, ignoring every build argument.
 */
package candle.kjr.panel;

import candle.kjr.swing.WrappingTextArea;

import javax.swing.JComponent;

class WrappingTextAreaProducer extends CPanelComponentProducer
{
    public WrappingTextAreaProducer()
    {
        super();

        name = "WrappingTextArea";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
	WrappingTextArea wta = new WrappingTextArea(2, 0);
	// Line wrap and word-style wrap are both set true, so long text folds at word boundaries.
	wta.setLineWrap(true);
	wta.setWrapStyleWord(true);
	return wta;
    }
}
