/*
 * Contract for an entry in ColorComboBox: a display name, an identifier and a colour, which the
 * box reads back for its selected entry.
 */
package candle.kjr.swing;

import java.awt.Color;

public interface ColorCombo {
    static final String IBMCopyright =
            "Licensed Materials-Property of Example Vendor\n" +
                    "5724-C04\n" +
                    "Copyright Example Vendor 1998,2013 All Rights Reserved\n" +
                    "US Govt Users Restricted Rights-Use,duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

    public String getNameForColorCombo();

    public String getIdForColorCombo();

    public Color getColorForColorCombo();
}
