package candle.kjr.swing;

import candle.kjr.JR_Utility;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;
import javax.swing.JToolTip;

/**
 * JPasswordField that creates and uses its own custom tool tip instead of the default tool tip
**/
public class MultiLineToolTipJPasswordField extends JPasswordField
{
	/**
	 * The column-count constructor goes through this(""), so its tip still uses
	 * DEFAULT_LINE_BREAK, and the column count is applied only after the superclass is built.
	 * DEFAULT_LINE_BREAK is public and not final and affects only fields built after a change.
	 * lineBreak is read on every createToolTip call.
	 */
	private static final String IBMCopyright = "Licensed Materials-Property of Northwind\n5724-C04\nCopyright Northwind Ltd 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Northwind Ltd";

    /** This is the default number of characters put on one line of text before word wrap to the next line */
    public  static int DEFAULT_LINE_BREAK = 64;
    /** This instance variable has the line break value to use for the multi line tool tips of this class */
    public          int lineBreak         = 0;

    // -----------
    // CONSTRUCTOR(S)
    // -----------
    /**
     This constructs a multi line tool tip password field with no text.

     @see   MultiLineToolTip
    **/
    public MultiLineToolTipJPasswordField()
	{
		// call primary constructor specifying no text is in the password field
		this("");
	}// default constructor

    /**
     This constructs a multi line tool tip password field and sets the number of columns in the field as specified.
     @param setColumns Number of columns in the field.

     @see   MultiLineToolTip
    **/
    public MultiLineToolTipJPasswordField(int setColumns)
	{
		// call primary constructor specifying no text is in the password field
		this("");

		// set number of columns in the field to that specified
		setColumns(setColumns);
	}// explicit number of columns constructor

    /**
     This constructs a multi line tool tip password field using the default number of characters per line of text.
     @param text Text in the password field.

     @see   MultiLineToolTip
    **/
    public MultiLineToolTipJPasswordField(String text)
    {
		// call primary constructor specifying default line break to use
		this(text,DEFAULT_LINE_BREAK);
	}// default text constructor

    /**
     This constructs a multi line tool tip password field.
     @param text One or more of lines of text in the password field.
     @param lineBreak This is the number of characters placed on the tool tip's line of text before breaking to the next line. This defaults to DEFAULT_LINE_BREAK if not specified.

     @see   MultiLineToolTip
    **/
    public MultiLineToolTipJPasswordField(String text, int lineBreak)
	{
		// initialize superclass
		super(text);

		// set line break specified
		this.lineBreak = lineBreak;
	}// primary constructor

    // -------------------
    // OVERRIDDEN METHOD(S)
    // -------------------
    /**
     If a tool tip is on the password field, this method will be called to get the tool tip component.
     It is called by ToolTipManager. We are overriding it to create a MultiLineToolTip instead of the default single-line variety.

     @see   MultiLineToolTip
    **/
    public JToolTip createToolTip()
	{
		// return a multi line tool tip using the line break value for the tip's characters on one line of text
		return new MultiLineToolTip(lineBreak);
	}// Override to call custom Tool tip
    
    /**
     This returns the position the tool tip will be shown on the password field.

     @see   JToolTip
    **/
    public Point getToolTipLocation(MouseEvent e)
	{
		// The placement is based on the mouse point and the field's preferred size rather than the
		// tip's size.
		return JR_Utility.getSuitableLocation(e.getPoint(),getPreferredSize(),this);
	}// getToolTipLocation
    
}// End of class MultiLineToolTipJPasswordField
