/*
 * Wraps a JComboBox so callers see a chooser of colour entries, with selection, enablement and
 * listener calls forwarded to the inner box. Entries are ColorCombo objects. setSelectedItem also
 * accepts a name String or a Color and wraps it in a ColorComboItem, whose equality by name or
 * colour finds the listed entry. Cells are drawn through StateLabel only for Threshold values,
 * either in full or image-only depending on renderImageOnly, and any other value shows as an empty
 * label. MyComboUI paints the closed box's current value with that same renderer.
 */
package candle.kjr.swing;

import candle.kjr.util.Threshold;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class ColorComboBox extends JComponent {
    public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
    /**
     * Forwarding methods test component for null because an override called from the superclass
     * constructor runs before this field initializer.
     */
    private JComboBox component = new JComboBox();
    private boolean renderImageOnly;

    class MyComboUI extends BasicComboBoxUI {
        public MyComboUI() {
        }

        /**
         * Draws the selected item with the list renderer at index -1, shown as selected only when
         * the box has focus and its popup is closed. No colours are set here, so the cell's look
         * comes entirely from the renderer's component.
         */
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            ListCellRenderer renderer = this.comboBox.getRenderer();
            Component c;
            if (hasFocus && !this.isPopupVisible(ColorComboBox.this.component))
                c = renderer.getListCellRendererComponent(this.listBox, this.comboBox.getSelectedItem(), -1, true, false);
            else
                c = renderer.getListCellRendererComponent(this.listBox, this.comboBox.getSelectedItem(), -1, false, false);
            this.currentValuePane.paintComponent(g, c, this.comboBox, bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    /**
     * Calls each entry's equals with item, so with ColorComboItem entries a match by name, id or
     * colour counts. The result is false when nothing matches or the box is empty.
     */
    public boolean contains(Object item) {
        boolean found = false;
        int itemCount = component.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (component.getItemAt(i).equals(item))
                return true;
        }
        return found;
    }

    public ColorComboBox() {
        super();
        component.setOpaque(true);
        component.setUI(new MyComboUI());
        component.setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int i, boolean flag, boolean focus) {
                // The flag is read on every render, so a later setRenderImageOnly call changes
                // cells from the next repaint on. Image-only mode draws the threshold's event
                // image on white.
                if (value != null && (value instanceof Threshold)) {
                    StateLabel label = null;
                    if (renderImageOnly == false)
                        label = new StateLabel((Threshold) value);
                    else
                        label = new StateLabel(((Threshold) value).eventImage(), Color.white);
                    return label;
                } else {
                    return new JLabel("");
                }
            }
        });
        setRenderImageOnly(false);

        // BorderLayout CENTER makes the inner combo box fill this wrapper.
        setLayout(new BorderLayout());
        add(component, BorderLayout.CENTER);
    }

    /**
     * The name doubles as the id, so the entry can later be selected by that name.
     */
    public void addItem(String name, Color color) {
        addItem(new ColorComboItem(name, color));
    }

    public void addItem(ColorCombo color) {
        if (component != null) {
            component.addItem(color);
        }
    }

    public ColorCombo getSelectedItem() {
        if (component != null) {
            return (ColorCombo) component.getSelectedItem();
        }
        return null;
    }

    /**
     * Gives white rather than null when nothing is selected, so callers can paint with the result
     * directly.
     */
    public Color getSelectedItemColor() {
        if (component != null) {
            ColorCombo item = (ColorCombo) component.getSelectedItem();
            if (item != null)
                return item.getColorForColorCombo();
        }
        return Color.white;
    }

    /**
     * Gives an empty string when nothing is selected.
     */
    public String getSelectedItemName() {
        if (component != null) {
            ColorCombo item = (ColorCombo) component.getSelectedItem();
            if (item != null)
                return item.getNameForColorCombo();
        }
        return "";
    }

    public void setSelectedIndex(int item) {
        if (component != null) {
            component.setSelectedIndex(item);
        }
    }

    public int getSelectedIndex() {
        if (component != null) {
            return component.getSelectedIndex();
        }
        return -1;
    }

    public void setSelectedItem(Object item) {
        // A bare name becomes an item with no colour, which matches by name only. A Color becomes
        // an item with empty name and id, which matches by colour. The wrapped item comes back
        // through the first branch, and other types are ignored.
        if (item instanceof ColorCombo) {
            component.setSelectedItem((ColorCombo) item);
        } else if (item instanceof String) {
            setSelectedItem(new ColorComboItem((String) item));
        } else if (item instanceof Color) {
            setSelectedItem(new ColorComboItem((Color) item));
        }
    }

    public void setEnabled(boolean value) {
        if (component != null) {
            component.setEnabled(value);
        }
    }

    public boolean isEnabled() {
        if (component != null) {
            return component.isEnabled();
        }
        return false;
    }


    public void addFocusListener(FocusListener l) {
        // Any exception from registration is swallowed, leaving the listener unregistered.
        try {
            if (component != null) {
                component.addFocusListener(l);
            }
        } catch (Exception e) {
        }

    }

    public void removeFocusListener(FocusListener l) {
        if (component != null) {
            component.removeFocusListener(l);
        }
    }

    public void addItemListener(ItemListener l) {
        if (component != null) {
            component.addItemListener(l);
        }
    }


    public void removeItemListener(ItemListener l) {
        if (component != null) {
            component.removeItemListener(l);
        }
    }

    public void addActionListener(ActionListener l) {
        if (component != null) {
            component.addActionListener(l);
        }
    }


    public void removeActionListener(ActionListener l) {
        if (component != null) {
            component.removeActionListener(l);
        }
    }

    /**
     * Takes effect on the renderer's next call; no repaint is triggered here.
     */
    public void setRenderImageOnly(boolean value) {
        renderImageOnly = value;
    }
}
