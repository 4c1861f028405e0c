/*
 * Button showing an icon loaded from the image bundle. Its preferred size equals its minimum size,
 * so layouts keep it as small as the icon and border allow.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DownArrowButton
		extends JButton {
	public static final String IBMCopyright =
			"Licensed Materials-Property of Example Vendor\n" +
					"5724-C04\n" +
					"Copyright Example Vendor 1998,2013 All Rights Reserved\n" +
					"US Govt Users Restricted Rights-Use,duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	public DownArrowButton() {
		Bundle b = KjrImageBundle.getBundle();
		setIcon(new ImageIcon(b.getImage("KJR201C")));
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
