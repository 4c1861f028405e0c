package candle.kjr.model;

import com.objectspace.jgl.Array;

/**
 * A named message whose pattern ({n}, as MessageFormat) takes the values of
 * its parameters.
 */
public interface ParameterizedMessage
{
	public String getName();

	public String getPattern();

	/**
	 * @return the live Array of Pair(name, value or null); {n} indexes it
	 */
	public Array getParameters();
}
