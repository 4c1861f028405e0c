/*
 * Immutable pair of foreground and background colours, black on white by default, that applyTo
 * sets onto any AWT component in one call.
 */
package candle.kjr.swing;

import java.awt.Color;
import java.awt.Component;

public class ColorPair
{
	private static final String C =
			"Licensed Materials-Property of Example Vendor\n" +
					"5724-C04\n" +
					"Copyright Example Vendor 1998,2013 All Rights Reserved\n" +
					"US Govt Users Restricted Rights-Use,duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";
	private final Color fg_;
	private final Color bg_;

	public ColorPair()
	{
		this(Color.BLACK, Color.WHITE);
	}

	public ColorPair(Color fg, Color bg)
	{
		fg_ = fg;
		bg_ = bg;
	}

	public final void applyTo(Component c)
	{
		c.setForeground(fg_);
		c.setBackground(bg_);
	}
}
