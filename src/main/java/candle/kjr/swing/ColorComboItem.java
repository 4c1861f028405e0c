/*
 * Plain ColorCombo entry holding a name, an id and an optional colour. Its equality also matches
 * other entries by name or colour, so ColorComboBox can select by either.
 */
package candle.kjr.swing;

import java.awt.Color;

class ColorComboItem implements ColorCombo {
    public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
    private String name;
    private String id;
    private Color color;

    public ColorComboItem(String name) {
        this(name, name, null); // no colour: matched by name alone
    }

    public ColorComboItem(String id, String name) {
        this(id, name, Color.white);
    }

    /**
     * Empty name and id, so equality can only succeed through the colour.
     */
    public ColorComboItem(Color color) {
        this("", "", color);
    }

    public ColorComboItem(String name, Color color) {
        this(name, name, color);
    }

    public ColorComboItem(String id, String name, Color color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getIdForColorCombo() {
        return id;
    }

    public String getNameForColorCombo() {
        return name;
    }

    public Color getColorForColorCombo() {
        return color;
    }

    /**
     * True when the other entry's name or id equals this name, or when this colour is set and
     * equals the other's colour. An item named Red with colour red therefore equals
     * ColorComboItem(Color.red).
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ColorCombo) {
            ColorCombo other = (ColorCombo) obj;
            if (other.getNameForColorCombo().equals(name))
                return true;
            else if (other.getIdForColorCombo().equals(name))
                return true;
            else if (color != null && color.equals(other.getColorForColorCombo()))   // no colour: by name alone
                return true;
        }
        return false;
    }

}
