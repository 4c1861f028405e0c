package candle.kjr.swing;

import java.util.EventListener;

/**
 * Told when the font or a colour of a TextStylePane changes.
 */
public interface TextStyleChangeListener extends EventListener
{
   public void fontChanged(TextStyleChangeEvent event);

   public void bgColorChanged(TextStyleChangeEvent event);

   public void fgColorChanged(TextStyleChangeEvent event);
}
