package candle.kjr.swing;

import candle.kjr.resources.KjrBundle;
import candle.kjr.util.FixMessageFormat;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * This class provides a JTextField that contains a numeric value.
 * 
 * 
 * 
 */
public class NumericTextField extends JTextField
{
    /**
     * A null min or max leaves that side unbounded.
     */
    Integer min = null;
    Integer max = null;
    Integer defaultValue = null;

    // valid colors
    Color validForegroundColor = null;
    /**
     * The colors in place at construction are kept; the valid state restores them.
     */
    Color validBackgroundColor = null;

    // invalid colors
    Color invalidForegroundColor = Color.white;
    Color invalidBackgroundColor = Color.red;
    StringBuffer sb = new StringBuffer();

    // no arguments
    public NumericTextField()
    {
        this(null, null, null, 4);
    }


    // width
    public NumericTextField(int columns)
    {
        this(null, null, null, columns);
    }

    // initial value
    public NumericTextField(Integer value)
    {
        this(value, null, null, 4);
    }

    // initial value, min, max
    public NumericTextField(Integer value, Integer min, Integer max)
    {
        this(value, min, max, 4);
    }

    // initial value, min, max, columns
    public NumericTextField(Integer value, Integer min, Integer max, int columns)
    {
        super(columns);

        this.min = min;
        this.max = max;
        // A null value becomes 0. This is also the text restored after invalid input.
        this.defaultValue = (value != null) ? value : new Integer(0);
        this.validForegroundColor = this.getForeground();
        this.validBackgroundColor = this.getBackground();

        // set the text
        this.setText(defaultValue.toString());

        if ((min != null) && (max != null))
        {
            // The range tooltip is shown only when both bounds are set.
            this.setToolTipText(FixMessageFormat.format(KjrBundle.getBundle().getString("KJR500"),
                                                   new String[] { min.toString(), max.toString() }));
        }
        this.setInputVerifier(new InputVerifier()
        {
            // Check to make sure contents a valid integer
            public boolean verify(JComponent input)
            {
                return (isValidInteger());
            }

            // super.shouldYieldFocus runs verify. When it fails, the text is reset to the default
            // and focus stays here.
            public boolean shouldYieldFocus(JComponent input)
            {
                // Call base class method to ensure we really should leave.
                boolean inputOK = super.shouldYieldFocus(input);

                if (!inputOK)
                {
                    defaultValue();
                }
                return inputOK;
            }
        });
        // This only colors the field and beeps. The event is never consumed, so the typed
        // character is still inserted.
        this.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                boolean isValid = false;

                char c = e.getKeyChar();
                boolean digit = Character.isDigit(c);

                if (digit ||
                    (c == '-') ||
                    (c == '+') ||
                    (c == '\n') ||
                    (c == '\t') ||
                    (c == KeyEvent.VK_BACK_SPACE) ||
                    (c == KeyEvent.VK_DELETE))
                {
                    // Signs and control keys never mark the field invalid; any other non-digit key
                    // does.
                    if (!digit)
                    {
                        // allow -, +, \n, \t, back space or delete 
                        isValid = true;
                    }
                    else
                    {
                        // If no min or max, then assume it is okay, it's typed integer so assume
                        if (min == null && max == null)
                        {
                            isValid = true;
                        }
                        else
                        {
                            // validate integer
                            sb.delete(0, sb.length());

                            // Example: text "12" with the caret at the end and "3" typed gives
                            // "123"; with "2" selected, "5" gives "15". sb always holds the typed
                            // digit, so index 0 exists.
                            String text = getText();

                            // the text as it will be: the key replaces the selection at the caret
                            sb.append(text, 0, getSelectionStart()).append(c).append(text.substring(getSelectionEnd()));

                            // have to worry about possible + sign
                            if (sb.charAt(0) == '+')
                            {
                                sb.deleteCharAt(0);
                            }
                            Integer testInt = null;

                            try
                            {
                                // Text outside the int range, or with a sign after the first
                                // position, fails to parse and counts as invalid.
                                testInt = Integer.valueOf(sb.toString());
                            }
                            catch (Exception cnfe)
                            {
                                testInt = null;
                            }
                            if (testInt != null)
                            {
                                isValid = (min != null) ? (testInt.intValue() >= min.intValue()) : true;
                                if (isValid)
                                {
                                    isValid = (max != null) ? (testInt.intValue() <= max.intValue()) : true;
                                }
                            }
                        }
                    }
                }
                // colour if it is invalid
                if (!isValid)
                {
                    setForeground(invalidForegroundColor);
                    setBackground(invalidBackgroundColor);
                    getToolkit().beep();
                }
                else
                {
                    setForeground(validForegroundColor);
                    setBackground(validBackgroundColor);
                }
            }
        });
        this.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                // Leaving the field with invalid text replaces it with the default value.
                if (!isValidInteger())
                {
                    defaultValue();
                }
            }
        });
    }

    /**
     * tests if text field value is valid or not
     *
     * @return boolean flag indicating whether text field is valid or not
     */
    public boolean isValidInteger()
    {
        String text = getText();
        boolean isValidInt = false;

        // Blank text and a lone "-" are invalid even with no bounds.
        if ((text.trim().length() == 0) ||
            (text.trim().equals("-")))
        {
            isValidInt = false;
            return isValidInt;
        }
        Integer testInt = getIntegerValue();

        if (testInt != null)
        {
            isValidInt = (min != null) ? (testInt.intValue() >= min.intValue()) : true;
            if (isValidInt)
            {
                isValidInt = (max != null) ? (testInt.intValue() <= max.intValue()) : true;
            }
        }
        return isValidInt;
    }

    /**
     * sets the text field back to its original value and color
     */
    public void defaultValue()
    {
        this.setText(this.defaultValue.toString());
        setForeground(validForegroundColor);
        setBackground(validBackgroundColor);
    }

    /**
	* returns the integer value of the text field
	* @return the Integer value of the text field
	*/
    public Integer getIntegerValue()
    {
        Integer value = null;
        String text = getText();

        // Spaces are not trimmed before parsing, so " 5" yields null. A single leading "+" is
        // dropped.
        if ((text != null) && (text.trim().length() > 0))
        {
            if (text.startsWith("+"))
            {
                text = text.substring(1, text.length());
            }
            try
            {
                value = Integer.valueOf(text);
            }
            catch (Exception e)
            {
                value = null;
            }
        }
        return value;
    }
}
