package candle.kjr.swing;

import candle.kjr.JR_Utility;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.JToolTip;

/**
 * Text input field that allows control over the maximum length for input.
 * <p> 
 * This implementation is a specialization of JTextField, with a PlainDocument that
 * controls the length of the entered field and keyboard restrictions of certain
 * characters or sets of characters.</p> 
 * 
 * @see javax.swing.JTextField
 * @see JTextField#createDefaultModel
 * @see PlainDocument
 * @see FixedLengthPlainDocument
 */
public class FixedLengthTextField extends JTextField {

  public FixedLengthTextField() {
    this(0);
  }
  public FixedLengthTextField(int maxLength) {
    // The visible width in columns equals the limit.
    this(maxLength, null, maxLength);
  }
  public FixedLengthTextField(int maxLength, int columns) {
    this(maxLength, null, columns);
  }
  public FixedLengthTextField(int maxLength, int columns, boolean useCharLength) {
    this(maxLength, null, columns, useCharLength);
  }
  public FixedLengthTextField(String text) {
    // Columns follow the character count and the limit the UTF-8 byte count; "héllo" gives 5
    // columns and a limit of 6.
    this(JR_Utility.getUTF8ByteLength(text), text, text.length());   // maxLength is in bytes
  }
  public FixedLengthTextField(int maxLength, String text) {
    this(maxLength, text, maxLength);
  }
  /**
   * @stereotype constructor
   */
  public FixedLengthTextField(int maxLength, String text, int columns) {
    // The initial text is set through this document's insertString, so text over maxLength is
    // refused with a beep.
    super(new FixedLengthPlainDocument(maxLength), text, columns);
  }

  /**
   * @stereotype constructor
   */
  public FixedLengthTextField(int maxLength, String text, int columns, boolean useCharLength) {
    super(new FixedLengthPlainDocument(maxLength, useCharLength), text, columns);
  }

  public JToolTip createToolTip() {
    MultiLineToolTip tip = new MultiLineToolTip(64);
    return tip;
  }


  public int maxLength() {
    // Fails with a ClassCastException if setDocument has installed another document type.
    return ((candle.kjr.swing.FixedLengthPlainDocument)this.getDocument()).maxLength();
  }

  public void setMaxLength(int maxLength) {
    ((candle.kjr.swing.FixedLengthPlainDocument)this.getDocument()).setMaxLength(maxLength);
  }

  /**
   * Once set, the document measures in UTF-8 bytes and ignores useCharLength.
   */
  public void setLatin1Only(boolean latin1Only) {
    ((candle.kjr.swing.FixedLengthPlainDocument)this.getDocument()).setLatin1Only(latin1Only);
  }
  
  /**
   * Handles "bad" chars.
   * <p> FixedLengthTextField has a filter implemented to allow a user to prevent
   *     certain characters from appearing in it. The setDisallowedChars()
   *     allows you to set a list of characters that you want to not appear
   *     in the field. The default list is empty.
   * @param keyEvent KeyEvent
   */
  public void processKeyEvent(KeyEvent keyEvent) {
    char keyChar = keyEvent.getKeyChar();
    if ( badChars_ != null){
      // Any key event whose character is listed is consumed and never reaches the superclass;
      // pasted or programmatic text is not screened.
      if ( badChars_.indexOf((int)keyChar) > -1) {
        keyEvent.consume();
      } else {
        super.processKeyEvent(keyEvent);
      }
    } else {
      super.processKeyEvent(keyEvent);
    }
  }
  public void clearDisallowedChars(){
      // Null and an empty string both let every key through.
      badChars_ = null;
  }
  public void setDisallowedChars(String badChars) {
    badChars_ = badChars;
  }
  public void addDisallowedChar(char badChar) {
    char[] tmp = {badChar};
    // Duplicates are appended as they come; indexOf stops at the first, so they change nothing.
    badChars_ = (badChars_ == null) ? new String(tmp) : badChars_.concat(new String(tmp));
  }
  private String badChars_ = null;

 public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

}
