package candle.kjr.swing;

import java.util.EventListener;

/**
 * Told when the current object of a CTnOFmComponent changes.
 */
public interface CTnOFmComponentListener extends EventListener
{
    public void objectIndexChanged(CTnOFmComponentEvent event);
}
