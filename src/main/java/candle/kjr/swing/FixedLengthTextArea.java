package candle.kjr.swing;

import candle.kjr.JR_Utility;

import javax.swing.JTextArea;

/**
 * Text input component that allows control over the maximum length allowed for input.
 * <p> 
 * This implementation is a specialization of JTextArea, with a PlainDocument that
 * controls the length of the entered field.
 * 
 * @see javax.swing.JTextArea
 * @see javax.swing.JTextArea#getDocument
 * @see PlainDocument
 * @see FixedLengthPlainDocument
 */
public class FixedLengthTextArea extends JTextArea {

  public FixedLengthTextArea() {
    // A limit of 0 admits only inserts that measure 0, so callers raise it with setMaxLength.
    this(0, null, 0, 0);
  }
  public FixedLengthTextArea(int maxLength) {
    this(maxLength, null, 0, 0);
  }
  public FixedLengthTextArea(String text) {
    // The limit is the text's own UTF-8 size, so the initial text fills it exactly; "héllo" gives
    // 6.
    this(JR_Utility.getUTF8ByteLength(text), text, 0, 0);   // maxLength is in bytes
  }
  public FixedLengthTextArea(int maxLength, String text) {
    this(maxLength, text, 0, 0);
  }
  public FixedLengthTextArea(int rows, int columns) {
    // The limit is the cell count, e.g. 4 rows by 20 columns allows 80.
    this(rows*columns, null, rows, columns);
  }
  public FixedLengthTextArea(int maxLength, int rows, int columns) {
    this(maxLength, null, rows, columns);
  }
  public FixedLengthTextArea(String text, int rows, int columns) {
    this(JR_Utility.getUTF8ByteLength(text), text, rows, columns);
  }
  /**
   * @stereotype constructor
   */
  public FixedLengthTextArea(int maxLength, String text, int rows, int columns) {
    // The initial text is set through this document's insertString, so text over maxLength is
    // refused with a beep.
    super(new FixedLengthPlainDocument(maxLength), text, rows, columns);
  }


  public int maxLength() {
    // Assumes the document is still the FixedLengthPlainDocument installed by the constructor;
    // after setDocument with another type this cast fails.
    return ((candle.kjr.swing.FixedLengthPlainDocument)this.getDocument()).maxLength();
  }

  public void setMaxLength(int maxLength) {
    ((candle.kjr.swing.FixedLengthPlainDocument)this.getDocument()).setMaxLength(maxLength);
  }

 public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

}
