/*
 * Gives named access to three values kept at fixed slots of a JGL Sequence: default at 0, current
 * at 1, initial at 2.
 */
package candle.kjr.panel;

import com.objectspace.jgl.Sequence;

public class PanelDataElement 
{
    /**
     * The sequence passed in is stored as is, so the caller and this object read and write the
     * same slots.
     */
    protected Sequence fields;

    private static final int DEFAULT_VALUE = 0;
    private static final int CURRENT_VALUE = 1;
    private static final int INITIAL_VALUE = 2;

    /**
    * Default constructor.
    */
    private PanelDataElement()
    {
	// do nothing
    }

    /** 
     * @param fields The container storing the panel data elements.
     */
    public PanelDataElement(Sequence fields)
    {
	this.fields = fields;
    }

    public Object getDefaultValue () 
    {
	return fields.at(DEFAULT_VALUE);
    }
    
    public void setDefaultValue (Object defaultValue) 
    {
	// JGL's put replaces the element at an index rather than appending, so the sequence is
	// expected to hold at least three elements before any setter runs.
	this.fields.put(DEFAULT_VALUE, defaultValue);
    }
    
    public Object getCurrentValue () 
    {
	return fields.at(CURRENT_VALUE);
    }
    
    public void setCurrentValue (Object currentValue) 
    {
	this.fields.put(CURRENT_VALUE, currentValue);
    }
    
    public Object getInitialValue () 
    {
	return fields.at(INITIAL_VALUE);
    }
    
    public void setInitialValue (Object initialValue) 
    {
	this.fields.put(INITIAL_VALUE, initialValue);
    }

    public String toString() {
	StringBuffer sBuf = new StringBuffer();
	// Output follows default, initial, current, not slot order; with values 0, 5 and 7 it reads
	// DefaultValue <0>, InitialValue <5>, Current Value <7>.
	sBuf.append("DefaultValue <").append(this.getDefaultValue()).append(">, ");
	sBuf.append("InitialValue <").append(this.getInitialValue()).append(">, ");
	sBuf.append("Current Value <").append(this.getCurrentValue()).append(">");
	return sBuf.toString();
    }
}
