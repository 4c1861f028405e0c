package candle.kjr.swing;

import candle.kjr.model.ParameterizedMessage;

import com.objectspace.jgl.Array;

/**
 * A ParameterizedMessage held in memory.
 */
public class DefaultParameterizedMessage implements ParameterizedMessage
{
	private String name;
	private String pattern;
	private Array parameters;

	/**
	 * A one-off message: the text is its pattern, with no parameters.
	 */
	public DefaultParameterizedMessage(String text)
	{
		this(text, text, new Array());
	}

	/**
	 * @param parameters Array of Pair(name, value or null)
	 */
	public DefaultParameterizedMessage(String name, String pattern, Array parameters)
	{
		this.name = name;
		this.pattern = pattern;
		this.parameters = parameters;
	}

	public String getName()
	{
		return name;
	}

	public String getPattern()
	{
		return pattern;
	}

	public Array getParameters()
	{
		return parameters;
	}

	public String toString()
	{
		return name;
	}
}
