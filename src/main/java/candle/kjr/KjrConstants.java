package candle.kjr;

/**
 * Marker interface of the library's panels and dialogs.
 */
public interface KjrConstants
{
}
