package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.FontMetrics;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * is used to wrap a line of data into multiple pieces based on the number of pixel segements 
 * that can fit the window.
 *
 *                          
 */
public class LineWrapper
{
    private static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
    // Trace variables
    static Unit unit=null;                                       
    static{unit = new Unit("LineWrapper","candle.kjr.util","1.5");};
    public static String versionNumber = "1.5";
    /**
     * is used to simplify wrapping by allowing tuples of strings and their length to be returned
     * rather that recalcuate.
     */
    private static class WordAndSize
    {
       private String theWord = null;
       private int theLength = 0;
       /**
        * The pixel width is measured once here so the wrap loop does not re-measure each word.
        */
       public WordAndSize(String word, FontMetrics fontMetrics) 
       { 
           theWord = word;
           theLength = fontMetrics.stringWidth(theWord); 
       }
       public String getWord() {return (theWord);}
       public int getLength() {return(theLength);}
    }

    /**
     *   Wraps the text to ensure that it does not exceed the number of pixel segments 
     *   given by <code>lineLength</code>, using the default locale.
     *
     * @param text is the constituative part.
     * @param lineLength is the  number of pixel segments used for a single Line.
     * @param fontMetrics is the font metrix used for calculating the  number of pixel segments.
     */
    public static String[] wrap(String text, int lineLength, FontMetrics fontMetrics
                               )
    {
        return wrap( text, lineLength, fontMetrics, Locale.getDefault());
    }

    /**
     *   Wraps the text to ensure that it does not exceed the number of segments 
     *   as described by <code>lineLength</code>.
     *
     *   @param text data that needs to be wrapped 
     *   @param lineLength is the  number of pixel segments used for a single Line.
     *   @param fontMetrics is the font metrix used for calculating the  number of pixel segments.
     *   @param locale determines how to parse the text into white spaceand words
     *   @return wrapped of text
     */
    public static String[] wrap(String text, int lineLength, FontMetrics fontMetrics,
                                Locale locale)
    {
        Function f = unit.entry(entryOf.Public,"wrap(String,int,FontMetrics,Locale)");
        // Null is returned for empty text, a width below one pixel, or missing metrics or locale.
        if((text==null) || text.length() < 1 || lineLength < 1 || 
           fontMetrics == null || locale == null)
        {
            f.exitFunction(null);
            return null;
        }

        WordAndSize[] wVec = null;
        String[] wrappedStringArray = null;
        try
        {
            // Tokens keep their trailing spaces, so "to be" gives "to " and "be"; each newline is
            // its own "\n" token.
            Vector words = getWords(text,locale);   
            if ( words != null && words.size() > 0 )
            {
                wVec = new WordAndSize[words.size()];
                for ( int i=0; i<words.size(); i++ )
                {  
                   wVec[i] = new WordAndSize((String)words.elementAt(i),fontMetrics);
                }
            }    
        }
        catch(Exception e)
        {
           f.print(e, true); 
        }            
        // wVec stays null when getWords yields nothing, and null is returned.
        if ( wVec != null )
        {
            Vector caseWrapped = new Vector();
            String appendWord = "";
            for ( int i=0; i<wVec.length; i++ )
            {
                if ( ! wVec[i].getWord().equals("\n"))
                {
                    // The strict < keeps every line narrower than lineLength. The joined string is
                    // measured rather than the cached widths summed, so spacing between words
                    // counts.
                    if (fontMetrics.stringWidth(appendWord)+wVec[i].getLength() < lineLength)
                    {
                        appendWord = appendWord+wVec[i].getWord();
                    }
                    else
                    {
                        // A word that fits alone starts a new line; the finished line loses its
                        // trailing spaces.
                        if (wVec[i].getLength() < lineLength)    
                        {   
                            caseWrapped.addElement(appendWord.trim());
                            appendWord = wVec[i].getWord();     
                        }
                        else
                        {
                            // word is wider than a line: break it up by characters
                            Vector chars = getCharacters(wVec[i].getWord(),locale);
                            // Characters first fill the current line, then spill onto new ones.
                            for ( int k=0; k<chars.size(); k++ )
                            {
                               if (fontMetrics.stringWidth(appendWord)+
                                   fontMetrics.stringWidth((String)chars.elementAt(k))<lineLength)
                               {
                                  appendWord=appendWord+((String)chars.elementAt(k));               
                               } 
                               else
                               {
                                   caseWrapped.addElement(appendWord.trim());
                                   appendWord = ((String)chars.elementAt(k));
                               }
                            }
                        }
                    }
                }       
                else
                {
                    // A newline ends the current line even when it is empty, so "a\n\nb" gives
                    // "a", "" and "b".
                    caseWrapped.addElement(appendWord.trim());
                    appendWord = "";
                }
            }
            // A trailing newline adds no empty last line, since appendWord is then empty.
            if (appendWord.length() > 0 ) caseWrapped.addElement(appendWord.trim());
            wrappedStringArray = new String[caseWrapped.size()];
            for (int i=0; i< caseWrapped.size(); i++)
            {
               wrappedStringArray[i]=(String)caseWrapped.elementAt(i);
            }
        }
        
       f.exitFunction(wrappedStringArray);
       return wrappedStringArray;   
    }                            

    /**
     * Discovers all the words and white spaces in the <code>text</code> param
     * and returns them in a <code>Vector</code>.
     * Returns null if <code>text</code> is empty or <code>locale == null</code>.
     *
     * @param text - Text to parse.
     * @param locale - The Locale  
     * @return Vector - vector of words
     *
     */
    public static Vector getWords(String text, Locale locale)
    {
       Function f = unit.entry(entryOf.Public,"getWords(String,Locale)");
       if((text==null) || text.length() < 1 || locale == null)
       {  
          f.exitFunction(null);
          return null;
       } 
       Vector words = new Vector();
       try
       {
           BreakIterator boundary = BreakIterator.getLineInstance(locale); 
           boundary.setText(text);
           int start = boundary.first();
           for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) 
           { 
              String word = text.substring(start, end);
              int i = word.length();
              // The line iterator breaks after a newline, so it ends its segment; the text before
              // it and the "\n" become separate tokens. In "\r\n" the '\r' stays on the word.
              if (word.charAt(word.length()-1) == '\n') 
              {
                 //Just append the word part without the linefeed
                 if ( i-1>0 ) words.addElement(word.substring(0,i-1));
                 word = "\n";
              }
              words.addElement(word);
           } 
       }
       catch(Exception e)
       { 
          f.print(e, true); 
       }            
       f.exitFunction(words);
       return words;
    }


    /**
     * Discovers all the characters in the <code>text</code> param
     * and returns them in a <code>Vector</code>.
     * Returns null if <code>text</code> is empty or <code>locale == null</code>.
     *
     * @param text - Text to parse.
     * @param locale - The Locale  
     * @return Vector - vector of characters  
     *
     */

    public static Vector getCharacters(String text, Locale locale)
    {
       Function f = unit.entry(entryOf.Public,"getCharacters(String,Locale)");
       if((text==null) || text.length() < 1 || locale == null)
       {     
          f.exitFunction(null);
          return null;
       }    
       
       Vector chars = new Vector(); 
       try
       {
           // Character instances keep user-perceived characters whole, so a letter with a
           // combining mark is one element.
           BreakIterator boundary = BreakIterator.getCharacterInstance(locale); 
           boundary.setText(text);
           int start = boundary.first();
           for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) 
           {
              chars.addElement(text.substring(start, end));
           } 
       }
       catch(Exception e)
       { 
          f.print(e, true); 
       }

       f.exitFunction(chars);
       return chars;
    }
}
