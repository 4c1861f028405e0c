package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * This class represents a Latin-1 filter for document text.
 */
public class Latin1DocumentFilter extends DocumentFilter
{
    public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
    private static Unit unit=null;
    static{unit = new Unit("Latin1DocumentFilter","candle.kjr.util","1.2");};

    /**
     * Construct new Latin1DocumentFilter.
     */
    public Latin1DocumentFilter()
    {
       Function f = unit.entry(entryOf.Public, "Latin1DocumentFilter");
       f.exit();
    }

    /**       
     *   Insert <code>str</code> into the document at the specified
     *   <code>offset</code>.
     *
     *   @param fb - The FilterBypass that can be used to mutate the document.
     *   @param offset   the offset into the document where <code>str</code>
     *                   should be inserted.
     *   @param string   the string to insert
     *   @param attributes   additional information to associate with the inserted content.
     * @exception BadLocationException 
     *
     */
    public void insertString(DocumentFilter.FilterBypass fb, 
                             int offset, 
                             String string, 
                             AttributeSet attributes) 
                             throws BadLocationException
    {
       Function f = unit.entry(entryOf.Public, "insertString");
       // Inserted text is passed through unchecked; only replace filters.
       super.insertString(fb, offset, string, attributes);
       f.exit();
    }

    /**       
     *   Remove the specified number of characters at <code>offset</code>.
     *
     *   @param fb - The FilterBypass that can be used to mutate the document.
     *   @param offset - the offset into the document where removal starts.
     *   @param length - the number of characters to remove.
     * @exception BadLocationException 
     *
     */
    public void remove(DocumentFilter.FilterBypass fb, int offset, int length) 
                       throws BadLocationException
    {
       Function f = unit.entry(entryOf.Public, "remove");
       super.remove(fb, offset, length);
       f.exit();
    }

    /**
     * Replaces the specified offset and length with
     * <code>String</code> in the document for the given
     * FilterBypass.
     * @param fb - The FilterBypass that can be used to mutate the document.
     * @param offset   the offset into the document where <code>string</code>
     *                   should be inserted.
     * @param length   length of text to delete
     * @param text   the string to insert
     * @param attributes   additional information to associate with the inserted content.
     * @exception BadLocationException 
     */
    public void replace(DocumentFilter.FilterBypass fb, 
                        int offset, 
                        int length, 
                        String text, 
                        AttributeSet attributes) 
                        throws BadLocationException
    {
		Function f = unit.entry(entryOf.Public, "replace");
		int badIndex=-1;
      
		// Text is kept up to the first rejected character and the rest is dropped, valid
		// characters after it included: "ab", tab, "cd" inserts "ab". A rejected first character
		// still deletes the replaced range. The beep marks the truncation.
		if (text != null && (badIndex = containsNonLatin1Chars(text)) >= 0)   // null text only removes
		{
            Toolkit.getDefaultToolkit().beep();
            super.replace(fb, 
                          offset, 
                          length, 
                          text.substring(0,badIndex), 
                          attributes);
		}
		else
			super.replace(fb, offset, length, text, attributes);
		f.exit();
    }

   /**
    * Indicates whether the given string contains control or non-Latin-1 (extended ASCII) characters.
    *
    * @param str Text to check.
    * @return -1 if <code>str</code> contains no such chars, otherwise
    *            the index of the first such char encountered in <code>str</code>.
    */

   public static int containsNonLatin1Chars(String str)
   {
       Function f = unit.entry(entryOf.Public,"containsNonLatin1Chars()");
       
       int nIndex = -1;
       // str must not be null.
       char[] chars = str.toCharArray();

       for (int i = 0; i < chars.length; i++) 
       {
           // Accepted range is 0x20 to 0xFF, so tab and newline are rejected and pasted multi-line
           // text stops at its first line break.
           if ((chars[i] < 0x20) || (chars[i] > 0xff)) 
           {
              nIndex = i;
              break;
           }
       }
       return f.exitFunction(nIndex);
   }
}
