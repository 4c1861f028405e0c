/*
 * Titled panel showing a colour swatch beside a button; clicking the button, or left-clicking the
 * swatch, opens a JColorChooser through changeColor. A different choice recolours the swatch,
 * which getColor reads, and fires a property change under the name held in Config, carrying the
 * old and new colours. Config's public fields set the texts, tooltips, the swatch's
 * width-to-height ratio and whether the row is packed or stretched.
 */
package candle.kjr.swing;

import candle.kjr.resources.KjrBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ColorValuePane extends JPanel
{
	private static final String C =
			"Licensed Materials-Property of Example Vendor\n" +
					"5724-C04\n" +
					"Copyright Example Vendor 1998,2013 All Rights Reserved\n" +
					"US Govt Users Restricted Rights-Use,duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	private TextButton textComp_;
	private CurrentColor colorComp_;
	private final Config config_;

	public ColorValuePane(Config config)
	{
		super(new BorderLayout());
		// config_ must be set before the inner components are built, since their constructors and
		// size methods read it.
		config_ = config;
		setBorder(SwingUtil.standardTitledBorder(config_.titleText_));
		Box vbox = Box.createVerticalBox();
		add(vbox, BorderLayout.CENTER);
		// The button is created before the swatch because the swatch takes its preferred size from
		// the button's.
		textComp_ = new TextButton();
		colorComp_ = new CurrentColor();
		colorComp_.setBackground(config_.initialColor_);
		if (config_.colorToolTip_ != null)
			colorComp_.setToolTipText(config_.colorToolTip_);
		Box hbox = Box.createHorizontalBox();
		hbox.add(colorComp_);
		hbox.add(Box.createHorizontalStrut(10));
		hbox.add(textComp_);
		hbox.add(Box.createHorizontalGlue());
		vbox.add(hbox);
		// In non-compact mode vertical glue keeps the row at the top when the panel is taller.
		if (!config_.compact_)
			vbox.add(Box.createVerticalGlue());
	}

	private final void changeColor()
	{
		Color oldColor = colorComp_.getBackground();
		// A cancelled dialog returns null and an unchanged pick is ignored, so an event fires only
		// on a real change; the dialog title falls back to the border title.
		Color newColor = JColorChooser.showDialog(textComp_, (config_.chooserTitle_ == null ? config_.titleText_ : config_.chooserTitle_), oldColor);
		if (newColor != null && !newColor.equals(oldColor))
		{
			colorComp_.setBackground(newColor);
			firePropertyChange(config_.property_, oldColor, newColor);
		}
	}

	public final Color getColor()
	{
		return colorComp_.getBackground();
	}

	private class TextButton extends JButton implements ActionListener
	{
		TextButton()
		{
			super(config_.customText_);
			setToolTipText((config_.customToolTip_ == null ? config_.customText_ : config_.customToolTip_));
			addActionListener(this);
		}

		public Dimension getMaximumSize()
		{
			Dimension d = getPreferredSize();
			// Compact mode keeps the button at its preferred size; otherwise it may stretch to the
			// full width the layout offers.
			if (!config_.compact_)
				d = new Dimension(super.getMaximumSize().width, d.height);
			return d;
		}

		public void actionPerformed(ActionEvent e)
		{
			changeColor();
		}
	}

	private class CurrentColor extends JPanel implements MouseListener
	{
		CurrentColor()
		{
			setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
			addMouseListener(this);
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		public Dimension getPreferredSize()
		{
			Dimension ref = ColorValuePane.this.textComp_.getPreferredSize();
			// The width is the button height times aspect_: a button 24 pixels high with aspect 2
			// gives a swatch 48 by 24.
			return new Dimension(ref.height * config_.aspect_, ref.height);
		}

		public void setBackground(Color c)
		{
			super.setBackground(c);
			try
			{
				// Without a fixed tooltip, the tooltip follows the colour, such as "  R=255, G=0,
				// B=0  " for red; any error while building it is swallowed.
				if (config_.colorToolTip_ == null)
					setToolTipText("  R=" + c.getRed() + ", G=" + c.getGreen() + ", B=" + c.getBlue() + "  ");
			} catch (Exception ex)
			{
			}
		}

		public void mouseClicked(MouseEvent me)
		{
			if (SwingUtilities.isLeftMouseButton(me))
				changeColor();
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}
	}

	public static class Config
	{
		/**
		 * Defaults used by the no-argument constructor. Some fields, such as chooserTitle_,
		 * aspect_ and compact_, are read again on each use, so later changes to them take effect.
		 */
		public Color initialColor_ = Color.BLACK;
		public String titleText_ = "???";
		public String customText_ = KjrBundle.getBundle().getString("KJR480");
		public String customToolTip_ = KjrBundle.getBundle().getString("KJR490");
		public String chooserTitle_;
		public String colorToolTip_;
		/**
		 * By default change events are named after this class.
		 */
		public String property_ = ColorValuePane.class.getName();
		public byte aspect_ = 2;
		public boolean compact_ = true;

		public Config()
		{
		}

		public Config(Color initialColor, String titleText, String property)
		{
			initialColor_ = initialColor;
			titleText_ = titleText;
			property_ = property;
		}

		public Config(Color initialColor, String titleText, String property, String colorToolTip)
		{
			this(initialColor, titleText, property);
			colorToolTip_ = colorToolTip;
		}
	}
}
