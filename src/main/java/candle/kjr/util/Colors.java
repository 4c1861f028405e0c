/*
 * Maps each of the library's colour roles to a UIManager key. The colours therefore follow the
 * installed look and feel and are read again on every call.
 */
package candle.kjr.util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours of the library's components, from the look and feel.
 */
public class Colors
{
    public static Color borderTextForeground()
    {
        // Returns null when the look and feel defines no colour for the key.
        return UIManager.getColor("TitledBorder.titleColor");
    }

    public static Color dialogBackground()
    {
        return UIManager.getColor("Panel.background");
    }

    public static Color tableText()
    {
        return UIManager.getColor("Table.foreground");
    }

    public static Color tableSelectedText()
    {
        return UIManager.getColor("Table.selectionForeground");
    }

    public static Color tableBackground()
    {
        return UIManager.getColor("Table.background");
    }

    public static Color tableSelectedBackground()
    {
        return UIManager.getColor("Table.selectionBackground");
    }
}
