package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button with right arrowhead icon for use in a wizard.
 * The default width is the width of the icon, with no preferred
 * height so the <code>getMinimumSize()</code> result is used.
 * 
 */
public class ForwardArrowButton extends JButton {

  /**
   * Construct a ForwardArrowButton component.
   */
  public ForwardArrowButton() {
    super();
    Bundle bundle = KjrImageBundle.getBundle();
    // No text is set, so the button's size comes from this icon and the button's insets.
    setIcon(new ImageIcon(bundle.getImage("KJR201A")));
  }
  
/**
 * Uses the minimum size as the preferred size.
 * 
 * @return          the size for this component
 */  
  public Dimension getPreferredSize() {
    // Layouts that use the preferred size keep the button at its smallest, icon-sized extent.
    return getMinimumSize();
  }

 public static final String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
}
