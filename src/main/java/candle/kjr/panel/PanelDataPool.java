/*
 * Keeps each key's panel values in a Hashtable of PanelDataElement. The setters create entries
 * lazily through element(key); the getters only look a key up and return null when it is unknown.
 * Two bulk methods reset the current value of every stored entry from its initial or default
 * value.
 */
package candle.kjr.panel;

import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The data of a panel: for each field key, its default, current and initial
 * value. An unknown key gives null; setting a value creates the entry.
 */
public class PanelDataPool
{
    private Hashtable elements = new Hashtable();

    public PanelDataPool()
    {
    }

    /**
     * Returns the key's element, creating and storing one on first use, so later calls for the
     * same key reuse it.
     */
    private PanelDataElement element(String key)
    {
	PanelDataElement element = (PanelDataElement) elements.get(key);
	if (element == null)
	{
	    element = new PanelDataElement(new Array(3));
	    elements.put(key, element);
	}
	return element;
    }

    public Object getInitialValue(String key)
    {
	// The getter looks the key up directly rather than through element(key), so reading an unknown
	// key never adds an entry.
	PanelDataElement element = (PanelDataElement) elements.get(key);
	return (element == null) ? null : element.getInitialValue();
    }

    /**
     * Sets the initial value, and the current value with it.
     */
    public void setInitialValue(String key, Object value)
    {
	// The first call may create the element and the second finds it. Example:
	// setInitialValue("level", 40) makes both initial and current 40, until setCurrentValue
	// changes current.
	element(key).setInitialValue(value);
	element(key).setCurrentValue(value);
    }

    public Object getCurrentValue(String key)
    {
	PanelDataElement element = (PanelDataElement) elements.get(key);
	return (element == null) ? null : element.getCurrentValue();
    }

    public void setCurrentValue(String key, Object value)
    {
	element(key).setCurrentValue(value);
    }

    public Object getDefaultValue(String key)
    {
	PanelDataElement element = (PanelDataElement) elements.get(key);
	return (element == null) ? null : element.getDefaultValue();
    }

    public void setDefaultValue(String key, Object value)
    {
	element(key).setDefaultValue(value);
    }

    public void setCurrentValuesFromInitial()
    {
	// Only keys already in the pool are touched.
	for (Enumeration e = elements.elements(); e.hasMoreElements();)
	{
	    PanelDataElement element = (PanelDataElement) e.nextElement();
	    element.setCurrentValue(element.getInitialValue());
	}
    }

    public void setCurrentValuesFromDefault()
    {
	// Example: with level's initial value at 40 and its default at 50, this sets level's current
	// value to 50.
	for (Enumeration e = elements.elements(); e.hasMoreElements();)
	{
	    PanelDataElement element = (PanelDataElement) e.nextElement();
	    element.setCurrentValue(element.getDefaultValue());
	}
    }
}
