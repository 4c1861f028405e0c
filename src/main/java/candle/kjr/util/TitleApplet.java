/*
 * Applet that paints one line of title text at a fixed spot in fixed colors and font. It shows the
 * title last passed to setTitle, or the default title before any such call or after resetTitle;
 * both setters repaint right away.
 */
package candle.kjr.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TitleApplet extends Applet {
    String       defaultTitle = "";
    Color        bgColor      = new Color(255,255,245);
    Color        fgColor      = new Color(0, 0, 132);
    Font         font         = new Font("Arial", Font.BOLD, 12);
    /**
     * Static, so a title set through one instance is painted by every instance of this class on
     * its next repaint.
     */
    private static String     lastTitle    = null;


    public void paint(Graphics g) {
        setFont(font);
        setBackground(bgColor);
        setForeground(fgColor);

    	if (lastTitle == null)
    	    g.drawString(String.valueOf(defaultTitle), 10, 15);
    	else
    	    g.drawString(String.valueOf(lastTitle), 10, 15);
    }

    public void setTitle(String title)
    {
        lastTitle = title;
        repaint();
    }

    public void resetTitle()
    {
    	lastTitle = null;
    	repaint();
    }

}
