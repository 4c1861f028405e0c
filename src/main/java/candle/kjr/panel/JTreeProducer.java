package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTree;

class JTreeProducer extends CPanelComponentProducer
{
    public JTreeProducer()
    {
        super();

        name = "JTree";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   flag,
		    	    CPanel         panel)
    {
	return new JTree();
    }
}
