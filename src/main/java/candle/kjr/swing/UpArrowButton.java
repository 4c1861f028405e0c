/*
 * A button that shows an up-arrow icon from the image bundle and sizes itself to its minimum size.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class UpArrowButton extends JButton {

	   public final static String IBMCopyright = "Licensed Materials-Property of Acme\n"
	         + "5724-C04\n"
	         + "Copyright Acme Corp 1998,2013 All Rights Reserved\n"
	         + "US Govt Users Restricted Rights-Use,duplication or\n"
	         + "disclosure restricted by GSA ADP Schedule Contract w/Acme Corp";
	   /**
	    * Class candle.kjr.swing.UpArrowButton constructor
	    */
	   public UpArrowButton() {
	      super();
	      Bundle kjr = KjrImageBundle.getBundle();
	      // The icon image is looked up by key in the shared bundle.
	      setIcon(new ImageIcon(kjr.getImage("KJR201B")));

	   }
	   
	   public Dimension getPreferredSize()
	   {
	      // Layouts that ask for the preferred size get the minimum size instead, so the button is
	      // not given more room than that.
	      return this.getMinimumSize();  
	   }

}
