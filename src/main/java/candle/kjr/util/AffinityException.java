package candle.kjr.util;

/**
 * Thrown for an affinity string that is not valid.
 */
public class AffinityException extends Exception
{
    public AffinityException(String message)
    {
        super(message);
    }
}
