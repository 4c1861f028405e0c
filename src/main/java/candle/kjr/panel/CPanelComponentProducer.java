package candle.kjr.panel;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Builds the component of one type of a panel definition. CPanelDialog keeps
 * one producer per type name; a producer added under a name already held
 * keeps the one it replaces as previous.
 */
public abstract class CPanelComponentProducer implements Serializable
{
    protected String name;

    CPanelComponentProducer previous;

    public CPanelComponentProducer()
    {
        super();
    }

    public abstract JComponent build(CPanelTreeNode node,
                                     CPanelDialog   dialog,
                                     boolean        nested,
                                     CPanel         panel);
}
