package candle.kjr.util;

import java.text.MessageFormat;

/**
 * Formats a message pattern with its arguments, as java.text.MessageFormat.
 */
public class FixMessageFormat
{
    /**
     * @exception IllegalArgumentException when the pattern is not valid
     */
    public static String format(String pattern, Object[] args)
    {
        return MessageFormat.format(pattern, args);
    }
}
