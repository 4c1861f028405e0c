/*
 * Wraps the node's first child in a JScrollPane, building that child through the dialog and
 * recording it with the panel before wrapping it.
 */
package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

class JScrollPaneProducer extends CPanelComponentProducer
{
    public JScrollPaneProducer()
    {
        super();

        name = "JScrollPane";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
        JScrollPane sp;

        // Only child 0 is used; any further children are never built or registered, so a scroll
        // pane holds at most one view.
        if (node.getChildCount() > 0)
        {
            CPanelTreeNode childNode = (CPanelTreeNode)node.getChildAt(0);
            // The child is built as nested, so a child panel with a title gets a titled border.
            JComponent childComp = dialog.processWindow(childNode, true, panel);

            if (childComp != null)
            {
                // Registering by name, and by field number when one is set, happens before
                // wrapping so the panel can find the inner component rather than the scroll pane.
                panel.addComponent(childNode.getName(), childComp);
                if (childNode.getFieldNumber() != null)
                   panel.addFieldNumberReference(childNode.getFieldNumber(),
                                       childNode.getName());
                sp = new JScrollPane(childComp);
            }
            else
            {
                // A null child means building failed; the pane is still returned, empty, and
                // nothing is registered.
                sp = new JScrollPane();
            }
        }
        else
        {
            sp = new JScrollPane();
        }

        return sp;
    }
}
