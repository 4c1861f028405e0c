package candle.kjr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

/**
 * Static helpers shared by the library: the resource base, screens and
 * UTF-8 lengths.
 */
public class JR_Utility
{
    /**
     * The root URL of the resource tree, ending in "/": the folder that holds
     * the library's classes, or the folder of its jar.
     */
    public static URL getResourceBaseURL()
    {
        try {
            URL location = JR_Utility.class.getProtectionDomain().getCodeSource().getLocation();
            if (!location.getPath().endsWith("/"))
                location = new URL(location, ".");
            return location;
        }
        catch (MalformedURLException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** The screen under the mouse, else the default screen. */
    public static GraphicsConfiguration getGraphicsConfigurationForCurrentMousePosition()
    {
        PointerInfo pointer = MouseInfo.getPointerInfo();
        if (pointer != null)
            return pointer.getDevice().getDefaultConfiguration();
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * A tool tip location below the mouse, in c's coordinates, moved so that
     * the tip stays on c's screen.
     */
    public static Point getSuitableLocation(Point mouse, Dimension preferredSize, JComponent c)
    {
        Dimension size = preferredSize;
        if (c.getToolTipText() != null) {
            JToolTip tip = c.createToolTip();
            tip.setTipText(c.getToolTipText());
            size = tip.getPreferredSize();
        }
        Point location = new Point(mouse.x, mouse.y + 20);
        if (!c.isShowing())
            return location;
        SwingUtilities.convertPointToScreen(location, c);
        Rectangle screen = c.getGraphicsConfiguration().getBounds();
        location.x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - size.width));
        location.y = Math.max(screen.y, Math.min(location.y, screen.y + screen.height - size.height));
        SwingUtilities.convertPointFromScreen(location, c);
        return location;
    }

    /** Places c of the given size in the middle of bounds. */
    public static void centerComponentOnScreen(Component c, Dimension size, Rectangle bounds)
    {
        c.setLocation(bounds.x + (bounds.width - size.width) / 2,
                      bounds.y + (bounds.height - size.height) / 2);
    }

    public static int getUTF8ByteLength(String s)
    {
        return getUTF8ByteLength(s, false);
    }

    /** With useCharLength, the number of characters instead of UTF-8 bytes. */
    public static int getUTF8ByteLength(String s, boolean useCharLength)
    {
        return useCharLength ? s.length() : s.getBytes(StandardCharsets.UTF_8).length;
    }

    /** The longest prefix of s within maxBytes in UTF-8, never splitting a character. */
    public static String getUTF8MaxString(String s, int maxBytes)
    {
        int bytes = 0;
        int end = 0;
        while (end < s.length()) {
            int next = s.offsetByCodePoints(end, 1);
            bytes += getUTF8ByteLength(s.substring(end, next));
            if (bytes > maxBytes)
                break;
            end = next;
        }
        return s.substring(0, end);
    }

    /** True when s holds a double-byte (CJK, Hangul, full-width) character. */
    public static boolean detectDBCSChar(String s)
    {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 0x1100 && c <= 0x115F) || (c >= 0x2E80 && c <= 0xA4CF)
                || (c >= 0xAC00 && c <= 0xD7A3) || (c >= 0xF900 && c <= 0xFAFF)
                || (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF60)
                || (c >= 0xFFE0 && c <= 0xFFE6))
                return true;
        }
        return false;
    }
}
