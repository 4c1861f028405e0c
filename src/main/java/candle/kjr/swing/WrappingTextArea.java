package candle.kjr.swing;

import candle.kjr.util.LineWrapper;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * This component provides exact word wrap for viewing a line of text which must be fully visible at
 * all times.  This is in contrast to JTextArea's normal word wrap which does not provide the exact
 * wrap positions needed for longer lines of text which need to wrap in the middle of displaying the
 * text.
 */
public class WrappingTextArea extends JTextArea
{
   private final static String IBMCopyright = 
      "Licensed Materials-Property of Acme\n" + 
      "5724-C04\n" + 
      "Copyright Acme Corp 1998,2013 All Rights Reserved\n" + 
      "US Govt Users Restricted Rights-Use,duplication or\n" + 
      "disclosure restricted by GSA ADP Schedule Contract w/Acme Corp";

   /**
    * Unwrapped text. The document holds a copy with inserted line breaks. Null when built without
    * text, so recalculate does nothing until setText is called.
    */
   private String originalText = null;

   /**
    * Creates a text area with no text.
    */
   public WrappingTextArea()
   {
      super();
   }

   /**
    * Creates a text area with an existing document and initial text.
    *
    * @param doc      Document used to hold the text.
    * @param text     Initial text to display.
    * @param rows     Number of of visible rows in the text area.
    * @param columns  Number of of visible columns in the text area.
    */
   public WrappingTextArea(Document doc, String text, int rows, int columns)
   {
      super(doc, text, rows, columns);
      // Assigned after super returns, since the field initializer runs only then and would reset
      // any earlier value.
      originalText = text;
   }

   /**
    * Creates a text area with initial text.
    *
    * @param text Initial text to display.
    */
   public WrappingTextArea(String text)
   {
      super(text);
      originalText = text;
   }

   /**
    * Creates a text area with initial text and row and column limits.
    *
    * @param text     Initial text to display.
    * @param rows     Number of of visible rows in the text area.
    * @param columns  Number of of visible columns in the text area.
    */
   public WrappingTextArea(String text, int rows, int columns)
   {
      super(text, rows, columns);
      originalText = text;
   }

   /**
    * Creates a text area with row and column limits.
    *
    * @param rows     Number of of visible rows in the text area.
    * @param columns  Number of of visible columns in the text area.
    */
   public WrappingTextArea(int rows, int columns)
   {
      super(rows, columns);
   }

   /**
    * Set the text to display in the text area.
    *
    * @param text  Text to display.
    */
   public void setText(String text)
   {
      super.setText(text);
      originalText = text;
      recalculate();
   }

   /**
    * Get the text to display in the text area.
    *
    * @return  Text to display.
    */
   public String getText()
   {
      // Turns inserted breaks back into spaces. A newline already in the text comes back as a
      // space too: "ab\ncd" returns "ab cd".
      return super.getText().replace('\n', ' ');
   }

   /**
    * Set the font used to display the text.
    *
    * @param font  Font to use when displaying text.
    */
   public void setFont(Font font)
   {
      super.setFont(font);
      recalculate();
   }

   /**
    * Set line wrapping on or off and recalculate the text wrap.
    */
   public void setLineWrap(boolean wrap)
   {
      super.setLineWrap(wrap);
      recalculate();
   }

   /**
    * Set word wrapping on or off and recalculate the text wrap.
    */
   public void setWrapStyleWord(boolean word)
   {
      super.setWrapStyleWord(word);
      recalculate();
   }

   /**
    * Set the location, width and height of this component.
    *
    * @param x        The new x position for the top-left corner of this component.
    * @param y        The new y position for the top-left corner of this component.
    * @param width    The new width of this component.
    * @param height   The new height of this component.
    */
   public void setBounds(int x, int y, int width, int height)
   {
      // The old size is read before super.setBounds so a size change can be detected.
      Rectangle bounds = getBounds();
      super.setBounds(x, y, width, height);

      // Moves alone don't rewrap; only a change in width or height with non-negative values does.
      if (x >= 0 && y >= 0 && width >= 0 && height >= 0 && (width != bounds.width || height != bounds.height))
         recalculate();
   }

   /**
    * Recalculate the wraping of the text being displayed relative to
    * the current text area, font, and text values.
    */
   private void recalculate()
   {
      // Skipped at zero width (before layout) and for null or empty text.
      if (getWidth() > 0 && originalText != null && originalText.length() > 0)
      {
         if (getLineWrap() == true && getWrapStyleWord() == true)
         {
            // Wrapping is done only when both line wrap and word wrap are on. Otherwise the text
            // shown is reset to the original.
            String[] wraps = LineWrapper.wrap(originalText, getWidth(), getFontMetrics(getFont()));

            // A null or empty result falls back to the unwrapped text.
            if (wraps == null || wraps.length <= 0)
               super.setText(originalText);
            else
            {
               // super calls are used so originalText is not overwritten and recalculate is not
               // entered again.
               super.setText("");
               for (int i = 0; i < wraps.length; i++)
               {
                  if (i > 0)
                     super.append("\n");
                  super.append(wraps[i]);
               }
            }

            // Moves the caret to the start so the first wrapped line is in view.
            super.setCaretPosition(0);
         }
         else if (super.getText().equals(originalText) == false)   // with the wrap's line breaks
            super.setText(originalText);
      }
   }
}
