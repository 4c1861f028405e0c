package candle.kjr.swing;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Specialized PlainDocument class used by FixedLengthTextField.
 * <p> 
 * The FixedLengthTextField controls the number of keys pressed, but pasting a string
 * wouldn't be controlled. This class uses the insertString method to
 * control the length, and also allows the characters to be restricted to
 * values with Latin-1 encoding.
 * 
 * @see FixedLengthTextField
 * 
 */
public class FixedLengthPlainDocument extends PlainDocument {

  /**
   * @stereotype constructor
   */
  public FixedLengthPlainDocument(int maxLength) {
    super();
    this.maxLength = maxLength;
  }

  /**
   * @stereotype constructor
   */
  public FixedLengthPlainDocument(int maxLength, boolean useCharLength) {
    super();
    this.maxLength = maxLength;
    this.useCharLength = useCharLength;
  }

  /**
   * Restrict the length of the entered string to be no more than
   * the maximum length.
   */
  public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException {
	 // Paired with function.exit() at the end of the method.
	 Function function = unit.entry(entryOf.Public, "insertString(int, String, AttributeSet)");
    // only insert the string if it won't exceed the maximum
    if (latin1Only) {
      // A result of 0 or more means str holds a non-Latin-1 character; the whole insert is
      // refused, never trimmed.
      if (Latin1DocumentFilter.containsNonLatin1Chars(str) >= 0) {
        // Don't insert text that is not Latin-1
        Toolkit.getDefaultToolkit().beep();
      } else {
        // maxLength is in bytes
        if (JR_Utility.getUTF8ByteLength(getText(0, getLength())) + JR_Utility.getUTF8ByteLength(str) > maxLength) {
          // Existing text and str are both counted in UTF-8 bytes here, whatever useCharLength
          // says; 8 bytes held plus 3 new against a limit of 10 beeps and inserts nothing.
          Toolkit.getDefaultToolkit().beep();
        } else {
          super.insertString(offs,str,attr);
        }
      }
    } else {
      int maxLen = getLength();
      if(function.isTracing(classOf.Detail)) function.print("insertString.getLength()= " + maxLen);
      int currLen = maxLen;
      // An empty document yields "" without calling getText.
      String currentText = (maxLen > 0) ? super.getText(0, maxLen) : "";
      if(function.isTracing(classOf.Detail)) function.print("Text: " +currentText);
      if (currentText != null) {
        if (useCharLength) {
          currLen = JR_Utility.getUTF8ByteLength(currentText,true);
        } else {
          currLen = JR_Utility.getUTF8ByteLength(currentText);
        }
      }
      if(function.isTracing(classOf.Detail)) function.print("Text UTF8 byte length= " + currLen);
      if(function.isTracing(classOf.Detail)) function.print("Text component max length= " + maxLength);
      // The sum is compared with the limit, so an insert that would overflow by a single unit is
      // refused as a whole.
      if (currLen + JR_Utility.getUTF8ByteLength(str,useCharLength) > maxLength) {
        Toolkit.getDefaultToolkit().beep();
      } else {
        super.insertString(offs,str,attr);
      }
    }
    function.exit();
  }

  public int maxLength() {
    return maxLength;
  }

  /**
   * Text already present is not trimmed; the new limit is checked only on later inserts.
   */
  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setLatin1Only(boolean latin1Only) {
    this.latin1Only = latin1Only;
  }

  /**
   * maximum length of text allowed in the text field in bytes or characters.
   */
  private int maxLength;

    /**
     * Read only in the non-Latin-1 branch; setLatin1Only(true) makes it irrelevant.
     */
    private boolean useCharLength = false;
  private boolean latin1Only = false;

  // Trace
  static Unit unit = null;
  static {
    // Created once when the class loads and shared by every instance.
    unit = new Unit("FixedLengthPlainDocument", "candle.kjr.swing","");
  }

 public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

}
