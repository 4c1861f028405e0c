package candle.kjr.swing;

import candle.kjr.util.Colors;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * General utility methods and static fields for Swing.
 * 
 */
public final class SwingUtil
{
    /**
     * Created on first use and then shared by every border that uses it.
     */
    private static Font borderFont_ = null;
    
    /**
     * Get the standard Font for use by borders.
     */
    public static final Font standardBorderFont()
    {
        if (borderFont_ == null)
        {
            borderFont_ = new Font("SansSerif", Font.PLAIN, 12);
        }
        return borderFont_;
    }
    
    /**
     * Get the standard EtchedBorder with a title.
     * @param title The title string
     * @return A new Border with etching and a title.
     */
    public static final Border standardTitledBorder(String title)
    {
        // Each call returns a new border, but all of them share the one cached font.
        return BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            title,
            TitledBorder.LEFT,
            TitledBorder.DEFAULT_POSITION,
            SwingUtil.standardBorderFont(),
            Colors.borderTextForeground());
    }
}
