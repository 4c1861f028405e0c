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

    private static final int HORIZONTAL_GAP = 3;
    private static final int VERTICAL_GAP = -2;

    private String[] _lines = null;
    private boolean    _opaque = false;
    private int        _hgap = HORIZONTAL_GAP;
    private int        _vgap = VERTICAL_GAP;
    private Object     _object = null;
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

    public MultiLabel(Icon icon, int i)
    {
        this("", icon, i, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(Icon icon, int i, boolean forced)
    {
        this("", icon, i, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s)
    {
        this(s, null, JLabel.LEFT, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, boolean forced)
    {
        this(s, null, JLabel.LEFT, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, int i)
    {
        this(s, null, i, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, int i, boolean forced)
    {
        this(s, null, i, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, Icon icon, int i)
    {
        this(s, icon, i, null, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, Icon icon, int i, boolean forced)
    {
        this(s, icon, i, null, forced);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, Icon icon, int i, Object obj)
    {
        this(s, icon, i, obj, true);
    }
  //-----------------------------------------------------------------------------------

    public MultiLabel(String s, Icon icon, int i, Object obj, boolean forced)
    {
        super("", icon, i);
        setHorizontalTextPosition(JLabel.RIGHT); // JLabel's TRAILING default, in the terms handled below
        _opaque = false;
        _hgap = HORIZONTAL_GAP;
        _vgap = VERTICAL_GAP;
        _object = obj;
        _forced = forced;
        setText(s);
    }


    //=================================================================================
    // helper
    protected Rectangle _getBgRect()
    {
      Rectangle rect = new Rectangle(getSize());
      // Make a special-case adjustment if we should only color
      //  the background behind the text
      if (!isOpaque() && isOpaqueText())
      {
        Icon icon = null;
        int i6 = 0;
        int j6 = 0;
        if ((icon = getIcon()) != null)
        {
          int igap = getIconTextGap();
          i6 = icon.getIconWidth()+igap;
          j6 = icon.getIconHeight()+igap;
        }
        switch(this.getHorizontalTextPosition())
        {
          case JLabel.LEFT:
            rect.width -= i6;
            break;
          case JLabel.RIGHT:
            rect.x += i6;
            rect.width -= i6;
            break;
        }
        switch(this.getVerticalTextPosition())
        {
          case JLabel.TOP:
            rect.height -= j6;
            break;
          case JLabel.BOTTOM:
            rect.y += j6;
            rect.height -= j6;
            break;
        }
      }

      return rect;
    }
    //=================================================================================
    // helper
    private void _parseText(String s)
    {
        Vector vector = new Vector();
        if (s != null && s.length() > 0)
        {
            int j;
            for (; (j = s.indexOf('\n')) >= 0; s = s.substring(j))
            {
                String s1 = "";
                if (j > 0)
                {
                    s1 = s.substring(0, j);
                    if (s1.endsWith("="))
                        s1 = s1.substring(0, s1.length() - 1);
                }
                vector.addElement(s1);
                j++;
                if (j >= s.length())
                {
                    s = "";
                    break;
                }
            }

            if (s.length() > 0)
                vector.addElement(s);
        }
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
            int i = getIconTextGap();
            Icon icon = getIcon();
            dimension = getTextSize();
            switch(this.getHorizontalTextPosition())
            {
                case JLabel.LEFT:
                case JLabel.RIGHT:
                    if (icon != null)
                        dimension.width += icon.getIconWidth() + i;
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
                    if (icon != null)
                        dimension.height += icon.getIconHeight() + i;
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
        Dimension dimension = new Dimension();
        String s = null;
        if ((s = getText()) != null)
        {
            FontMetrics fontmetrics = getFontMetrics(getFont());
            int j = fontmetrics.getHeight() + _vgap;
            for(int k = 0; k < _lines.length; k++)
            {
                int i = fontmetrics.stringWidth(_lines[k]) + _hgap * 2;
                if (dimension.width < i)
                    dimension.width = i;
                dimension.height += j;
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
        if ((border = getBorder()) != null && border.isBorderOpaque())
        {
          Rectangle rect = _getBgRect();
          border.paintBorder(this, g, rect.x, rect.y, rect.width, rect.height);
        }
    }
  //-----------------------------------------------------------------------------------

    protected void paintComponent(Graphics g)
    {
        Rectangle r      = new Rectangle(getSize());
        Dimension dPref  = getPreferredSize();
        Icon icon;
        Insets insets;
        String s;
        int i6           = 0;
        int j6           = 0;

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
          dPref.width -= insets.left + insets.right;
          dPref.height -= insets.top + insets.bottom;
        }

        switch(getHorizontalAlignment())
        {
            case JLabel.CENTER:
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


        r.width = dPref.width;
        r.height = dPref.height;

        if ((icon = getIcon()) != null)
        {
            int k6 = r.x;
            int l6 = r.y;
            int gap = getIconTextGap();
            int i7 = icon.getIconWidth();
            int j7 = icon.getIconHeight();
            switch(getHorizontalTextPosition())
            {
            case JLabel.CENTER:
                k6 += (r.width - i7) / 2;
                break;

            case JLabel.LEFT:
                k6 += r.width - i7;
                break;
            }
            switch(getVerticalTextPosition())
            {
            case JLabel.CENTER:
                l6 += (r.height - j7) / 2;
                break;

            case JLabel.TOP:
                l6 += r.height - j7;
                break;
            }
            icon.paintIcon(this, g, k6, l6);
            i6 = i7 + gap;
            j6 = j7 + gap;
        }
        if ((s = getText()) != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            switch(getHorizontalTextPosition())
            {
            case JLabel.LEFT:
                r.width -= i6;
                break;

            case JLabel.RIGHT:
                r.x += i6;
                r.width -= i6;
                break;
            }
            switch(getVerticalTextPosition())
            {
            case JLabel.TOP:
                r.height -= j6;
                break;

            case JLabel.BOTTOM:
                r.y += j6;
                r.height -= j6;
                break;
            }
            int i3 = fm.getHeight() + _vgap;
            g.setColor(getForeground());
            for(int l3 = 0; l3 < _lines.length; l3++)
            {
                int j3 = r.x + _hgap;
                String s1 = _lines[l3];
                int k3 = fm.stringWidth(s1) + _hgap * 2;
                r.y += i3;
                r.height -= i3;
                switch(getHorizontalAlignment())
                {
                case JLabel.CENTER:
                    j3 += (r.width - k3) / 2;
                    break;

                case JLabel.RIGHT:
                    j3 += r.width - k3;
                    break;
                }
                g.drawString(s1, j3, r.y);
            }

        }
    }
  //-----------------------------------------------------------------------------------

    public void setData(Object obj)
    {
        setObject(obj);
    }
  //-----------------------------------------------------------------------------------

    public void setForcedSizing(boolean flag)
    {
        _forced = flag;
    }
  //-----------------------------------------------------------------------------------

    public void setHorizontalTextGap(int i)
    {
        _hgap = i;
    }
  //-----------------------------------------------------------------------------------

    public void setObject(Object obj)
    {
        _object = obj;
    }
  //-----------------------------------------------------------------------------------

    public void setOpaqueText(boolean flag)
    {
        _opaque = flag;
    }
  //-----------------------------------------------------------------------------------

    public void setText(String s)
    {
        _parseText(s);
        super.setText(s);
    }

    public void setTextGaps(int i, int j)
    {
        _hgap = i;
        _vgap = j;
    }
  //-----------------------------------------------------------------------------------

    public void setVerticalTextGap(int i)
    {
        _vgap = i;
    }
}
