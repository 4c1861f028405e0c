package candle.kjr.panel;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class JTabbedPaneProducer extends CPanelComponentProducer
{
    public JTabbedPaneProducer()
    {
        super();

        name = "JTabbedPane";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
        JTabbedPane tabbedPane = new JTabbedPane();

        // now iterate over the children on the tabbed pane.
        int numChildren = node.getChildCount();
        for (int chldIdx = 0; chldIdx < numChildren; ++chldIdx)
        {
            // Get child node and the corresponding panel component.  If the
            // child is a window, but the corresponding component is null,
            // then an error ocurred within processWindow()
            CPanelTreeNode childNode = (CPanelTreeNode)node.getChildAt(chldIdx);
            JComponent childComp = dialog.processWindow(childNode, true, panel);

            if (childComp != null)
            {
                panel.addComponent(childNode.getName(), childComp);
                if (childNode.getFieldNumber() != null)
                    panel.addFieldNumberReference(childNode.getFieldNumber(),
                                                  childNode.getName());
                // The name is used only when the title is null; an empty title gives a blank tab.
                String title = childNode.getTitle();
                if (title == null)
                   title = childNode.getName();
                // Tabs follow child order, and failed children leave no gap in the tab indices.
                tabbedPane.add(title, childComp);
            }
        }
        return tabbedPane;
    }
}
