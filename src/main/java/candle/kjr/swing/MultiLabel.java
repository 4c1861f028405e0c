/*
 * Shows label text over several lines, split at newline characters, together with an optional
 * icon, and paints it all itself. setText parses the text into _lines, which getTextSize,
 * getPreferredSize and paintComponent all read. Sizes come from font metrics plus the horizontal
 * and vertical gaps, and with forced sizing they replace JLabel's own sizes. The background can
 * cover the whole label or, with opaque text, only the part beside the icon. As a table cell
 * renderer it returns itself unchanged for every cell.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A subclass of JLabel that supports multi-line label text.  The multiple
 *  lines are separated in the text String by a newline.
 */
public class MultiLabel extends JLabel
  implements TableCellRenderer
{
    private static final String IBMCopyright =
    "Licensed Materials-Property of Northwind Software\n" +
    "5724-C04\n" +
    "Copyright Northwind Software 1998,2013 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Northwind Software";

    /**
     * Added on each side of every line, so by default each line measures its pixel width plus 6.
     */
    private static final int HORIZONTAL_GAP = 3;
    private static final int VERTICAL_GAP = -2;

    /**
     * Holds one entry per text line and is rebuilt by every setText; it has at least one element
     * once the constructor finishes.
     */
    private String[] _lines = null;
    /**
     * When true and the label itself is not opaque, only the area beside the icon, behind the
     * text, gets the background colour.
     */
    private boolean    _opaque = false;
    private int        _hgap = HORIZONTAL_GAP;
    private int        _vgap = VERTICAL_GAP;
    /**
     * Arbitrary caller data carried with the label; nothing in this class reads it.
     */
    private Object     _object = null;
    /**
     * When true, preferred and minimum sizes come from this class's own measuring of the lines
     * instead of from JLabel.
     */
    private boolean    _forced = false;


    //=================================================================================
    // constructors
    //=================================================================================

    public MultiLabel()
    {
        this("", null, JLabel.LEFT, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(Icon icon)
    {
        this("", icon, JLabel.CENTER, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(Icon icon, boolean forced)
    {
        this("", icon, JLabel.CENTER, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(Icon icon, int horizontalAlignment)
    {
        this("", icon, horizontalAlignment, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(Icon icon, int horizontalAlignment, boolean forced)
    {
        this("", icon, horizontalAlignment, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text)
    {
        this(text, null, JLabel.LEFT, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, boolean forced)
    {
        this(text, null, JLabel.LEFT, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, int horizontalAlignment)
    {
        this(text, null, horizontalAlignment, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, int horizontalAlignment, boolean forced)
    {
        this(text, null, horizontalAlignment, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, Icon icon, int horizontalAlignment)
    {
        this(text, icon, horizontalAlignment, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, Icon icon, int horizontalAlignment, boolean forced)
    {
        this(text, icon, horizontalAlignment, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, Icon icon, int horizontalAlignment, Object obj)
    {
        this(text, icon, horizontalAlignment, obj, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String text, Icon icon, int horizontalAlignment, Object obj, boolean forced)
    {
        // JLabel's constructor calls the overridden setText before this class's field initializers
        // run, and the initializer then resets _lines to null. The final setText below is what
        // leaves _lines filled.
        super("", icon, horizontalAlignment);
        setHorizontalTextPosition(JLabel.RIGHT); // JLabel's TRAILING default, in the terms handled below
        _opaque = false;
        _hgap = HORIZONTAL_GAP;
        _vgap = VERTICAL_GAP;
        _object = obj;
        _forced = forced;
        setText(text);
    }


    //=================================================================================
    // helper
    protected Rectangle _getBgRect()
    {
      // Starts from the whole component. With a background behind the text only, it cuts away the
      // icon plus its gap on the icon's side. Example: width 100, a 16-pixel icon and gap 4 with
      // text RIGHT give x 20 and width 80, while text CENTER keeps the full width.
      Rectangle rect = new Rectangle(getSize());
      // Make a special-case adjustment if we should only color
      //  the background behind the text
      if (!isOpaque() && isOpaqueText())
      {
        Icon icon = null;
        int iconSpaceX = 0;
        int iconSpaceY = 0;
        if ((icon = getIcon()) != null)
        {
          int igap = getIconTextGap();
          iconSpaceX = icon.getIconWidth()+igap;
          iconSpaceY = icon.getIconHeight()+igap;
        }
        switch(this.getHorizontalTextPosition())
        {
          case JLabel.LEFT:
            rect.width -= iconSpaceX;
            break;
          case JLabel.RIGHT:
            rect.x += iconSpaceX;
            rect.width -= iconSpaceX;
            break;
        }
        switch(this.getVerticalTextPosition())
        {
          case JLabel.TOP:
            rect.height -= iconSpaceY;
            break;
          case JLabel.BOTTOM:
            rect.y += iconSpaceY;
            rect.height -= iconSpaceY;
            break;
        }
      }

      return rect;
    }
    //=================================================================================
    // helper
    private void _parseText(String s)
    {
        // Splits at each newline and drops one trailing '=' from each line that a newline ends.
        // Tracing "a=", newline, "b=": the first pass yields "a" and leaves "b=", which has no
        // newline and is kept whole.
        Vector vector = new Vector();
        if (s != null && s.length() > 0)
        {
            int j;
            for (; (j = s.indexOf('\n')) >= 0; s = s.substring(j))
            {
                String line = "";
                // A newline at the start of the remainder produces an empty line, so blank lines
                // are kept.
                if (j > 0)
                {
                    line = s.substring(0, j);
                    if (line.endsWith("="))
                        line = line.substring(0, line.length() - 1);
                }
                vector.addElement(line);
                j++;
                // A newline at the very end adds no empty last line: "ab" followed by a newline
                // yields only "ab".
                if (j >= s.length())
                {
                    s = "";
                    break;
                }
            }

            if (s.length() > 0)
                vector.addElement(s);
        }
        // Null or empty text still gives one empty line, so measuring and painting never see an
        // empty array.
        if (vector.size() < 1)
            vector.addElement("");
        _lines = new String[vector.size()];
        vector.copyInto(_lines);
    }


    //=================================================================================

    public Object getData()
    {
        return getObject();
    }
  //-----------------------------------------------------------------------------------

    public int getHorizontalTextGap()
    {
        return _hgap;
    }
  //-----------------------------------------------------------------------------------

    public Dimension getMinimumSize()
    {
        // Forced sizing makes the minimum equal to the preferred size, so layouts cannot squeeze
        // the label below its text.
        Dimension dimension = super.getMinimumSize();
        if (dimension == null || _forced)
            dimension = getPreferredSize();
        return dimension;
    }
  //-----------------------------------------------------------------------------------

    public Object getObject()
    {
        return _object;
    }
  //-----------------------------------------------------------------------------------

    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        if (dimension == null || _forced)
        {
            int gap = getIconTextGap();
            Icon icon = getIcon();
            dimension = getTextSize();
            // Horizontal text positions other than LEFT, RIGHT and CENTER, such as LEADING or
            // TRAILING, reserve no room for the icon.
            switch(this.getHorizontalTextPosition())
            {
                case JLabel.LEFT:
                case JLabel.RIGHT:
                    if (icon != null)
                        dimension.width += icon.getIconWidth() + gap;
                    break;
                case JLabel.CENTER:
                    if (icon != null)
                        dimension.width = Math.max(icon.getIconWidth(), dimension.width);
                    break;
            }
            switch(this.getVerticalTextPosition())
            {
                case JLabel.TOP:
                case JLabel.BOTTOM:
                    // TOP and BOTTOM stack icon and text. The fall-through max that follows
                    // changes nothing unless text height plus gap is negative.
                    if (icon != null)
                        dimension.height += icon.getIconHeight() + gap;
                    // fall through
                case JLabel.CENTER:
                    if (icon != null)
                        dimension.height = Math.max(icon.getIconHeight(), dimension.height);
                    break;
            }

            Insets insets = null;
            if ((insets = this.getInsets()) != null)
            {
                dimension.width += insets.left + insets.right;
                dimension.height += insets.top + insets.bottom;
            }
        }
        return dimension;
    }
  //-----------------------------------------------------------------------------------

    public Component getTableCellRendererComponent
      (JTable table, Object value,
       boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Hand ourselves back as the renderer
      return this;
    }

    public Dimension getTextSize()
    {
        // Height is the line count times (font height plus _vgap), plus one descent; width is the
        // widest line plus 2 * _hgap. Example: 3 lines, height 16 and descent 4 with the default
        // gaps give 3*14+4 = 46.
        Dimension dimension = new Dimension();
        String s = null;
        // getText serves only as a null check here; the measured content comes from _lines.
        if ((s = getText()) != null)
        {
            FontMetrics fontmetrics = getFontMetrics(getFont());
            int lineHeight = fontmetrics.getHeight() + _vgap;
            for(int line = 0; line < _lines.length; line++)
            {
                int lineWidth = fontmetrics.stringWidth(_lines[line]) + _hgap * 2;
                if (dimension.width < lineWidth)
                    dimension.width = lineWidth;
                dimension.height += lineHeight;
            }

            dimension.height += fontmetrics.getDescent();
        }
        return dimension;
    }
  //-----------------------------------------------------------------------------------

    public int getVerticalTextGap()
    {
        return _vgap;
    }
  //-----------------------------------------------------------------------------------

    public boolean isForcedSizing()
    {
        return _forced;
    }
  //-----------------------------------------------------------------------------------

    public boolean isOpaqueText()
    {
        return _opaque;
    }
  //-----------------------------------------------------------------------------------

    protected void paintBorder(Graphics g)
    {
        Border border;
        // Only opaque borders are drawn, and they follow the background rectangle, so with opaque
        // text the border frames the text rather than the whole label.
        if ((border = getBorder()) != null && border.isBorderOpaque())
        {
          Rectangle rect = _getBgRect();
          border.paintBorder(this, g, rect.x, rect.y, rect.width, rect.height);
        }
    }
  //-----------------------------------------------------------------------------------

    protected void paintComponent(Graphics g)
    {
        // Draws the icon and lines itself rather than through JLabel's painting, inside a box of
        // the preferred size that is aligned within the insets.
        Rectangle r      = new Rectangle(getSize());
        Dimension dPref  = getPreferredSize();
        Icon icon;
        Insets insets;
        String s;
        int iconSpaceX           = 0;
        int iconSpaceY           = 0;

        // Either flag fills the rectangle from _getBgRect, which is the whole component unless
        // only the text is opaque.
        if (isOpaque() || isOpaqueText())
        {
          Rectangle rect = _getBgRect();
          // We can now safely paint the component's opaque background
          g.setColor(getBackground());
          g.fillRect(rect.x, rect.y, rect.width, rect.height);
        }

        if ((insets = getInsets()) != null)
        {
          r.x += insets.left;
          r.y += insets.top;
          r.width -= insets.left + insets.right;
          r.height -= insets.top + insets.bottom;
          // The preferred size includes the insets, so they are subtracted from it too before
          // aligning.
          dPref.width -= insets.left + insets.right;
          dPref.height -= insets.top + insets.bottom;
        }

        switch(getHorizontalAlignment())
        {
            case JLabel.CENTER:
                // Example: 100 wide inside the insets with a preferred width of 60 gives an offset
                // of 20 for CENTER and 40 for RIGHT; other alignments stay at the left.
                r.x += (r.width - dPref.width) / 2;
                break;

            case JLabel.RIGHT:
                r.x += r.width - dPref.width;
                break;
        }
        switch(getVerticalAlignment())
        {
            case JLabel.CENTER:
                r.y += (r.height - dPref.height) / 2;
                break;

            case JLabel.BOTTOM:
                r.y += r.height - dPref.height;
                break;
        }


        // From here r is the preferred-size box, and the icon and text are placed inside it.
        r.width = dPref.width;
        r.height = dPref.height;

        if ((icon = getIcon()) != null)
        {
            int iconX = r.x;
            int iconY = r.y;
            int gap = getIconTextGap();
            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();
            // The icon goes opposite the text: text LEFT puts it at the right edge, text CENTER
            // centers it, and any other position leaves it at the left.
            switch(getHorizontalTextPosition())
            {
            case JLabel.CENTER:
                iconX += (r.width - iconWidth) / 2;
                break;

            case JLabel.LEFT:
                iconX += r.width - iconWidth;
                break;
            }
            // Text TOP puts the icon at the bottom and CENTER centers it; other positions leave it
            // at the top.
            switch(getVerticalTextPosition())
            {
            case JLabel.CENTER:
                iconY += (r.height - iconHeight) / 2;
                break;

            case JLabel.TOP:
                iconY += r.height - iconHeight;
                break;
            }
            icon.paintIcon(this, g, iconX, iconY);
            iconSpaceX = iconWidth + gap;
            iconSpaceY = iconHeight + gap;
        }
        if ((s = getText()) != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            // The text area loses the icon's width plus gap on the icon's side, matching
            // _getBgRect.
            switch(getHorizontalTextPosition())
            {
            case JLabel.LEFT:
                r.width -= iconSpaceX;
                break;

            case JLabel.RIGHT:
                r.x += iconSpaceX;
                r.width -= iconSpaceX;
                break;
            }
            switch(getVerticalTextPosition())
            {
            case JLabel.TOP:
                r.height -= iconSpaceY;
                break;

            case JLabel.BOTTOM:
                r.y += iconSpaceY;
                r.height -= iconSpaceY;
                break;
            }
            int lineHeight = fm.getHeight() + _vgap;
            g.setColor(getForeground());
            for(int line = 0; line < _lines.length; line++)
            {
                int textX = r.x + _hgap;
                String lineText = _lines[line];
                int lineWidth = fm.stringWidth(lineText) + _hgap * 2;
                // drawString takes a baseline, so y advances one line height before each line is
                // drawn; the first baseline lies one line height below the top.
                r.y += lineHeight;
                r.height -= lineHeight;
                // Each line is aligned on its own within the text area. Example: area 80 and a
                // measured line of 40 with CENTER give x = left + 3 + 20.
                switch(getHorizontalAlignment())
                {
                case JLabel.CENTER:
                    textX += (r.width - lineWidth) / 2;
                    break;

                case JLabel.RIGHT:
                    textX += r.width - lineWidth;
                    break;
                }
                g.drawString(lineText, textX, r.y);
            }

        }
    }
  //-----------------------------------------------------------------------------------

    public void setData(Object obj)
    {
        setObject(obj);
    }
  //-----------------------------------------------------------------------------------

    public void setForcedSizing(boolean forced)
    {
        // Only stored; the next size query and layout pick it up.
        _forced = forced;
    }
  //-----------------------------------------------------------------------------------

    public void setHorizontalTextGap(int gap)
    {
        _hgap = gap;
    }
  //-----------------------------------------------------------------------------------

    public void setObject(Object obj)
    {
        _object = obj;
    }
  //-----------------------------------------------------------------------------------

    public void setOpaqueText(boolean opaque)
    {
        // Only stored; the change shows at the next paint.
        _opaque = opaque;
    }
  //-----------------------------------------------------------------------------------

    public void setText(String text)
    {
        // _lines is rebuilt before JLabel's setText so the revalidation and repaint that call
        // starts already see the new lines.
        _parseText(text);
        super.setText(text);
    }

    public void setTextGaps(int hgap, int vgap)
    {
        // Neither revalidates nor repaints; the new gaps take effect at the next layout or paint.
        _hgap = hgap;
        _vgap = vgap;
    }
  //-----------------------------------------------------------------------------------

    public void setVerticalTextGap(int gap)
    {
        _vgap = gap;
    }
}
