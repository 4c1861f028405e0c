package candle.kjr.swing;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.text.BreakIterator;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 *  Customized JToolTip for the MultiLineToolTip components
 *  (MultiLineToolTipJButton, MultiLineToolTipJCheckBox, MultiLineToolTipJComboBox,
 *  MultiLineToolTipJLabel, MultiLineToolTipJPasswordField, MultiLineToolTipJTextField).
 *   
 *   Handles formatting tip text and word wrap.
 *   Features:<ul>
 *   <li>Accepts input text, either as plain text or in HTML</li>
 *   <li>Replaces runs of '\n', '\t', '\r' and blanks with a single blank</li>
 *   <li>&lt;p&gt; and &lt;br&gt; tags start a new line</li></ul>
**/
public class MultiLineToolTip extends JToolTip
{
	public static final String IBMCopyright = "Licensed Materials-Property of Northwind\n5724-C04\nCopyright Northwind Ltd 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Northwind Ltd";

	/**
	 * Set once by the static block; stays true only when java.version is missing or contains
	 * "1.5".
	 */
	private static boolean java15 = true;
    /** true if the tip text has DBCS char **/
    private static boolean hasDBCSChar = false;

    /**
     * Trace unit through which every method of this class records its entry and exit.
     */
    static Unit unit = null;
    /** Matches runs of newlines, tabs, carriage returns and blanks */
    static Pattern IllegalCharPattern;
    static
    {
		unit = new Unit("MultiLineToolTip","candle.kjr.swing","1.22.2.7");

		String jVersion = System.getProperty("java.version");
	    if (jVersion != null)
	    {
	    	if (jVersion.indexOf("1.5") != -1)
	    	{
	    		java15 = true;
	    	}
	    	else
	    	{
	    		java15 = false;
	    	}
		}
		
	    IllegalCharPattern = Pattern.compile("[\n\t\r ]+");
    }
    
    /**
     * @param lineLength Number of significant characters to display per line
     *        of text. Defaults to 64.
    **/
    public MultiLineToolTip( int lineLength)
    {
		this();
		this.lineLength = lineLength;
    }    
    
    /**
     * Constructor for MultiLineToolTip.
    **/
    public MultiLineToolTip()
    {
		super();

		tipPanel = new JPanel();
		tipPanel.setLayout( new BorderLayout());

		tipComponent = new JEditorPane();
		tipComponent.setBorder( new EmptyBorder( 2, 3, 2, 3));
		// The content type must be set before getEditorKit is read, so that the kit is the HTML
		// kit whose style sheet gives the "-1" size below.
		tipComponent.setContentType( "text/html");
		tipComponent.setEditable( false);

		// set the font
		int pointSize = 13;
		EditorKit ek = tipComponent.getEditorKit();
		if ( ek instanceof HTMLEditorKit)
		{
			HTMLEditorKit tempHTMLEditorKit = (HTMLEditorKit )ek;
			StyleSheet ss = tempHTMLEditorKit.getStyleSheet();
			// The point size for relative size "-1" matches the SIZE="-1" font tag that formatText
			// wraps around the text.
			pointSize = (int )ss.getPointSize( "-1");
		}
		// one point larger than the style sheet's "-1" size
		tipComponent.setFont( new Font( "SansSerif", Font.PLAIN, pointSize+1));
		LookAndFeel.installColors( tipPanel, "ToolTip.background", "ToolTip.foreground");
		LookAndFeel.installColors( tipComponent, "ToolTip.background", "ToolTip.foreground");
		setLayout( new BorderLayout());
		tipPanel.add( tipComponent, BorderLayout.CENTER);
		add( tipPanel, BorderLayout.CENTER);
		// getPreferredSize returns this same object, and formatText resizes it in place for each
		// new text.
		size = tipComponent.getPreferredSize();
		// The tool tip border is installed here so that getInsets in formatText includes it in the
		// height.
		LookAndFeel.installColors( this, "ToolTip.background", "ToolTip.foreground");
		LookAndFeel.installBorder( this, "ToolTip.border");
    }// MultiLineToolTip

    /**
     * Sets text displayed.
     * @param	text		Text to be displayed. Null text is ignored.
     */
    public void setTipText( String text)
    {
		Function fcb = unit.entry(entryOf.NoTrace, "setTipText(String)");
				
		String textForTip = null;
		
		// replace each run of newlines, tabs, carriage returns and blanks with one blank
    	if ( text != null)
    	{
    		// Newlines are collapsed here, so only <p> and <br> tags can end a line in the tip.
    		// For example, "a\n\n  b" becomes "a b".
    		textForTip = IllegalCharPattern.matcher(text).replaceAll(" ");
    	}
    	    
		// Check for null tip text before proceeding
		if ( textForTip != null)
		{
		    // remember whether the text contains DBCS characters
            hasDBCSChar = JR_Utility.detectDBCSChar( textForTip);
		    
			// Generate formatted text for tip
			String formattedText = formatText( textForTip);
			// Null text returns before this point, leaving the previous text and size unchanged.
			tipComponent.setText( formattedText);
		}
		
		fcb.exit();
    }// setTipText


    /**
     * Wraps the tip text in HTML font tags and sizes the tip to fit its line count
     * @param textToBeFormatted
     * @return The String containing the formatted, HTML text
     */
    public String formatText( String textToBeFormatted)
    {
		Function cb = unit.entry(entryOf.NoTrace, "formatText(textToBeFormatted)");
		// getMetricsForText only grows the width, so it must start from zero for each text.
		size.width = 0;   // measured anew for each text
		
        if (cb.isTracing( classOf.Detail))
        {
        	cb.print( "Text to be formatted: "+textToBeFormatted);
        }

		
		Font tcFont = tipComponent.getFont();
		FontMetrics fontMetrics = tipComponent.getFontMetrics( tcFont);

		String text = new String( textToBeFormatted);
		StringBuffer lineBuffer = new StringBuffer();
		int start = 0;
		int count = 0;
		int length = text.length();
		for ( int i = 0; i < length; i++)
		{
			int nextHTMLstart;
			// Text between tags collects in lineBuffer, and each <p> or <br> counts the wrapped
			// lines so far. For example, "one<br>two<p>three" counts 1 + (1+1) + 1 = 4 lines.
			if ((nextHTMLstart = text.indexOf('<', i)) >= 0)
			{
				// found html start tag
				int nextHTMLend = text.indexOf('>', nextHTMLstart+1);
				if (nextHTMLend >= 0)
				{
					// found end of html tag
					// check for text between last tag and this one
					if (start < nextHTMLstart)
					{
						// there is text between tags
						lineBuffer.append( text.substring( start, nextHTMLstart));
					}
					// The tag text itself is never appended, so tags add no width or lines.
					start = nextHTMLend + 1;
					// For a self-closing tag the slash is dropped, so "<br/>" and "<br />" both
					// reduce to "br".
					String html = "";
					// check to see if html is double tagged ( <tag/>)
					if ( text.charAt(nextHTMLend-1) == '/')
					{
						// the tag is double, so trim it
						html = text.substring( nextHTMLstart+1, nextHTMLend-1).trim();
					}
					else
					{
						// single tag
						html = text.substring( nextHTMLstart+1, nextHTMLend).trim();
					}
					// The match is case-sensitive: <P> or <BR> does not end a line.
					if (html.equals( "p"))
					{
						// skip to next line and add a blank line
						count += getMetricsForText(lineBuffer.toString(), fontMetrics) + 1;
						lineBuffer.setLength( 0);
					}
					else if (html.equals( "br"))
					{
						// skip to next line
						count += getMetricsForText(lineBuffer.toString(), fontMetrics);
						lineBuffer.setLength( 0);
					}
					else if (nextHTMLend == length-1)
					{
						// end of non-html text, so do last lineBuffer
						count += getMetricsForText( lineBuffer.toString(), fontMetrics);
					}
					// continue scanning after this tag
					i = nextHTMLend;
				}
				else
				{
					// html start tag w/o end, so not html tag at all
					lineBuffer.append( text.substring( start, length));
					// A '<' with no later '>' is kept as literal text, and everything from start
					// to the end is counted as one final block.
					count += getMetricsForText( lineBuffer.toString(), fontMetrics);
					break;
				}
			}
			else
			{
		        // no more tags, so count the remaining text
		        lineBuffer.append( text.substring( start, length));
				count += getMetricsForText( lineBuffer.toString(), fontMetrics);
				break;
			}
		}// for

		// reset lineBuffer for gc
		text                = null;
		lineBuffer          = null;

        if (cb.isTracing( classOf.Detail))
        {
        	cb.print( "Total lineCount: "+count);
        }

		
		String formattedText = textToBeFormatted;
		// Text that already starts with <html> in any case is wrapped only if it has no <font tag
		// anywhere. A trailing </html> of 7 characters is cut off and then added again after
		// </font>.
		if (formattedText.length() >= 6 && formattedText.substring( 0, 6).compareToIgnoreCase( "<html>") == 0)
		{
			// check to see if already formatted
			if (formattedText.toLowerCase().indexOf( "<font") == -1) 
			{
				// add html tags around text
				formattedText = new StringBuffer( 
					"<html>")
					.append( "<FONT FACE=\"SansSerif\" SIZE=\"-1\">")
					.append( formattedText.substring(6, formattedText.length() - (formattedText.toLowerCase().endsWith( "</html>") ? 7 : 0)))
					.append( "</font></html>")
					.toString();
			}
		}
		else
		{
		        // Plain text also gets a body element, which the <html> branch does not add.
		        formattedText = new StringBuffer( 
                                "<html><body>")
                                .append( "<FONT FACE=\"SansSerif\" SIZE=\"-1\">")
                                .append( textToBeFormatted)
                                .append( "</font></body></html>")
                                .toString();
		}
		
		// adjust height based on # lines of text
		Insets tipsInsets = tipComponent.getInsets();
		Insets insets = getInsets();
		int addSize = tipsInsets.top + tipsInsets.bottom + insets.top + insets.bottom;
                // Above 3 lines, 2.5 px per line is added and truncated. For example, 6 lines add
                // 15 px.
                if (count > 3)
                {
        		addSize += (int)(count * 2.5);
                }
		// An empty text counts 0 lines, so the height is the insets alone.
		size.height = (fontMetrics.getHeight()*count) + addSize;
		size.width += (tipsInsets.left + tipsInsets.right + insets.left + insets.right);
		// All three get the same size so the pane lays out at the measured width.
		setSize( size);
		tipPanel.setSize( size);
		tipComponent.setSize( size);

		
        if (cb.isTracing( classOf.Detail))
        {
        	cb.print( "Formatted text: "+formattedText);
        }

		cb.exitFunction( formattedText);
		return formattedText;
    }// formatText

    /**
     * Accesses the JEditorPane used by MultiLineToolTip
     * @return The JEditorPane used by the MultiLineToolTip
     */
    public JComponent getTipComponent()
    {
        return tipComponent;
    }
    
    /**
     * Returned preferred size of this JToolTip.
     * @return 'Preferred' Dimension for this JToolTip.
     */
    public Dimension getPreferredSize()
    {
		return size;
    }
    
    /**
     * Returns line count for supplied text and widens the tip to fit it
     * @param rawText     Text for which count is needed
     * @param fontMetrics for rendering text
     * @return int        indicating lineCount for given text
     */
    private int getMetricsForText( String rawText, FontMetrics fontMetrics)
    {
		Function f = unit.entry(entryOf.Private, "getMetricsForText(String,Dimension,FontMetrics)");
		
		// This is a local copy, so widening for a long word lasts only for this text block.
		int lineLength = this.lineLength;   // widened for this text only
		int lineCount = 0;

		if ((rawText == null) || (rawText.length() == 0))
		{
			return f.exitFunction( lineCount);
		}
		lineCount++;

        if (f.isTracing( classOf.Detail))
        {
        	f.print( "   rawText: "+rawText);
        }

        // These characters are replaced by '_' so the line iterator does not break at them. The
        // length stays the same, but widths are measured with the substitutes.
        String modText = rawText.replaceAll( "[-|!|#|$|%|(|)|@|+|,|.|:|;|=|\\u005B|\\u005D|{|}]","_");

        if (f.isTracing( classOf.Detail))
        {
        	f.print( "   modText: "+modText);
        }

        BreakIterator wb = BreakIterator.getLineInstance();
        wb.setText( modText);
		int start = wb.first();
		StringBuffer currentLine = new StringBuffer( 64);
    	for (int end = wb.next(); end != BreakIterator.DONE; start = end, end = wb.next())
    	{
    		String word = modText.substring( start, end);
    		
            if (f.isTracing( classOf.Detail))
            {
            	f.print( "   'Word' found: "+word);
            }

    		int wordLength = word.length();

    		// Widening restarts the count from the first segment. Setting end to 0 makes the loop
    		// update set start to 0. Each restart strictly raises lineLength, so the loop ends.
    		if ( wordLength > lineLength)
    		{
    			// word longer than lineLength: widen the line and restart
				lineLength = wordLength;
		        wb.setText( modText);
		        start     = wb.first();
		        lineCount = 1;
		        end       = 0;
		        //metrics length of word and reset currentline
		        size.width = SwingUtilities.computeStringWidth( fontMetrics, word);
				currentLine = new StringBuffer( lineLength);
                if (f.isTracing( classOf.Detail))
                {
                	f.print( "   ...'Word' exceeds line size, increasing size and restarting.");
                }
    		}
    		else
    		{
		        currentLine.append( word);
    			int currentTextWidth;
		        // A line breaks once it is wider than lineLength*4 pixels. For example, 64 gives
		        // 256 px.
		        currentTextWidth = SwingUtilities.computeStringWidth( fontMetrics, currentLine.toString());
    			// start a new line if the current one is too wide
    	    	if ( currentTextWidth > (lineLength*4))
    	    	{
    	    		currentTextWidth = SwingUtilities.computeStringWidth( fontMetrics, word);
    			    currentLine = new StringBuffer( word);
    	    		
    	    		// increment line count if not first line
    	    		if ( start > 0)
    	    		{
    	    			// lineCount already starts at 1, so an overflow on the first segment adds
    	    			// no line.
    	    			lineCount++;
    	    		}
                    if (f.isTracing( classOf.Detail))
                    {
                    	f.print( "   ...line Overflow, new line started.");
                    }
    	    	}
    	    	
    	    	// widen the tip to fit the line
	    		if ( size.width < currentTextWidth)
	    		{
	    			// size.width keeps the widest line across all blocks of one formatText call.
	    			size.width = currentTextWidth;
	    		}
    		}
    	}

		currentLine = null;

        if (f.isTracing( classOf.Detail))
        {
        	f.print( "   ...line count: "+lineCount);
        }

		return f.exitFunction( lineCount);
    }// getMetricsForText

// Variables declaration
    JEditorPane tipComponent;
    /* Component containing JEditorPane */
    JPanel      tipPanel;

	Dimension size;
    int lineLength        = 64;

} // End of class MultiLineToolTip
