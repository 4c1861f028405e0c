package candle.kjr.swing;

import java.util.EventObject;

/**
 * A change of a TextStylePane's font or colours.
 */
public class TextStyleChangeEvent extends EventObject
{
   public TextStyleChangeEvent(Object source)
   {
      super(source);
   }
}
