package candle.kjr.model;

/**
 * An attribute of the host application's model that a filter tests.
 */
public interface AttributePeer
{
}
