/*
 * A button that shows only the image stored under key KJR201 in the KJR image bundle and asks
 * layouts for no more than its minimum size.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BackArrowButton extends JButton {

    public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n"
	+"5724-C04\n"
	+"Copyright Acme Widgets 1998,2013 All Rights Reserved\n"
	+"US Govt Users Restricted Rights-Use,duplication or\n"
	+"disclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";

    public BackArrowButton() {
	Bundle resources = KjrImageBundle.getBundle();

	this.setIcon(new ImageIcon(resources.getImage("KJR201")));
    }


    /**
     * Get the preferred size of the component
     *
     * @return the minimum size of the component
     */
    public Dimension getPreferredSize()
    {
      // Layouts that honor the preferred size therefore give the button no more room than its
      // minimum.
      return(getMinimumSize());
    }
};
