package candle.kjr.swing;

import java.util.EventObject;

/**
 * The new current object index of a CTnOFmComponent.
 */
public class CTnOFmComponentEvent extends EventObject
{
    private int currentObjectIndex;

    public CTnOFmComponentEvent(Object source, int index)
    {
	super(source);
	currentObjectIndex = index;
    }

    public int getCurrentObjectIndex()
    {
	return currentObjectIndex;
    }
}
