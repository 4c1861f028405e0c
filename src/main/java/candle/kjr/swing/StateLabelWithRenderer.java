/*
 * Lets a drop-down list draw a StateLabel itself, with a fill that marks the selected entry. The
 * renderer writes the list's selection state and row index into the label's two flags and returns
 * the label unchanged. paint reads those flags later, so the values from the most recent renderer
 * call decide the colors. The label first paints normally, and then a solid fill covers everything
 * right of the icon. Its text is then drawn on top of that fill.
 */
package candle.kjr.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * State label that paints its own text area, highlighting it when it is
 * the selected entry of a drop-down list.
 */
public class StateLabelWithRenderer extends StateLabel
{
    private boolean wasSelected_ = false;
    private boolean isInDropdown_ = false;
    
    /**
     * List cell renderer for <code>StateLabelWithRenderer</code> items.
     */
    public static class StateLabelRenderer
        implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            if (value instanceof StateLabelWithRenderer)
            {
                StateLabelWithRenderer slabel =
                    (StateLabelWithRenderer) value;
                // save attributes
                slabel.wasSelected_ = isSelected;
                slabel.isInDropdown_ = index >= 0; // -1 when in control, 0+ in list
                return slabel;
            }
            else if (value instanceof Component)
            {
                return (Component) value;
            }
            // Any value that is not a component gets a new white label showing its string, or an
            // empty string for null.
            return new StateLabelWithRenderer(Color.white, value == null ? "" : value.toString());
        }
    }
    
    public StateLabelWithRenderer(Color color, String text)
    {
        super(color, text);
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // The highlight colors apply only to a selected row inside the open list, never to the
        // closed control.
        if (wasSelected_ && isInDropdown_)
        {
            g.setColor(SystemColor.textHighlight);
        }
        else
        {
            g.setColor(SystemColor.text);
        }
        Icon i = getIcon();
        int iconWidth = 0;
        iconWidth = i.getIconWidth();
        // The fill starts one pixel past the icon, so a 16-pixel icon gives a fill from x=17 with
        // width getWidth()-17.
        iconWidth++;
        int labelWidth = getWidth()-iconWidth;
        g.fillRect(iconWidth, 0, labelWidth, getHeight());
        if (wasSelected_ && isInDropdown_)
        {
            g.setColor(SystemColor.textHighlightText);
        }
        else
        {
            g.setColor(SystemColor.textText);
        }
        // The text starts 4 pixels into the filled area, and its baseline sits 3 pixels above the
        // bottom edge.
        g.drawString(getText(), iconWidth+4, getHeight()-3);
    }
}
