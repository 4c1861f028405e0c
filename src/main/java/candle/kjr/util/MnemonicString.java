package candle.kjr.util;

/**
 * Provides support for a reserved mnemonic character.
 */

public class MnemonicString {

    public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
    private String text;
    private int mnemonic;
    static final long serialVersionUID = 0x40000L;

/**
 * Constructs MnemonincString object from String with reserved mnemonic character
 * and then sets the mnemonic explicitly.
 *
 * @param text String 
 * @param mnemonic mnemonic character value
 */
public MnemonicString(String text, int mnemonic)
{
    this(text);
    // The explicit value overrides the one parsed from the text; the '^' is still removed.
    this.mnemonic = mnemonic;
}

/**
 * Constructs MnemonincString object from String with reserved mnemonic character.
 *
 * @param textValue String, '^' marks the mnemonic character
 */
public MnemonicString(String textValue)
{
    super();

    int i;
    // Only the first '^' is removed, and the character after it becomes the mnemonic: "Save ^As"
    // gives "Save As" and 'A'. Without '^' the first character is used; a trailing '^' or empty
    // text gives -1.
    if ( (i = textValue.indexOf('^')) != -1 ) {
        text = textValue.substring(0, i) + textValue.substring(i + 1);
    }
    else {
        text = textValue;
        i = 0;
    }

    if (i < text.length()) {
        mnemonic = (int) text.charAt(i);
    }
    else {
        mnemonic = -1;
    }
}

/**
 * Returns mnemonic character value
 *
 * @return mnemonic character value, or -1 if there is none
 */
public int getMnemonic()
{
    return mnemonic;
}

/**
 * Compares the text with the given object.
 *
 * @param object object to compare with
 */
public boolean equals(Object object)
{
    // Equal to any MnemonicString or String with the same text; the mnemonic is not compared.
    return text.equals((object instanceof MnemonicString) ? object.toString() : object);
}

/**
 * Hashes as the text does.
 */
public int hashCode()
{
    return text.hashCode();
}

/**
 * Returns length of mnemonic string.
 *
 * @return length of the text
 */
public int length()
{
    return text.length();
}


public String toString()
{
    return text;
}
    
}
