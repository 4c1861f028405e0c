package candle.kjr.swing;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Menu that places its popup within the bounds of the screen it is shown on.
 */


public class JMenuPlus extends JMenu {
	public JMenuPlus(String text) {
		super(text);
	}

	public void setPopupMenuVisible(boolean visible) {
		// A disabled menu leaves its popup as it is, even when asked to hide it.
		if (!isEnabled())
			return;
		if (visible != isPopupMenuVisible()) {
				isPopupMenuVisible();
				// getLocationOnScreen in getPopupMenuOrigin needs the menu to be showing, so a
				// menu that is not showing only ever hides its popup.
				if (visible == true && isShowing()) {
					Point p2 = getPopupMenuOrigin();
					getPopupMenu().show(this, p2.x, p2.y);
				} else
					getPopupMenu().setVisible(false);
		}
	}

	protected Point getPopupMenuOrigin() {
		int x;
		int y;

		JPopupMenu pm = getPopupMenu();
		Dimension s = getSize();
		Dimension pmSize = pm.getSize(); // getSize() is not valid if
		// pm.isShowing()==false
		if (pmSize.width == 0)
			pmSize = pm.getPreferredSize();
		Point position = getLocationOnScreen();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		GraphicsConfiguration gc = this.getGraphicsConfiguration();

		// Falls back to the primary screen size when no graphics configuration is found.
		Rectangle screenBounds = new Rectangle(toolkit.getScreenSize());

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		// Picks the raster screen whose bounds contain the menu's top-left corner; otherwise the
		// menu's own configuration is kept.
		for (int i = 0; i < gs.length; i++) {
			if (gs[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
				GraphicsConfiguration dgc = gs[i].getDefaultConfiguration();
				if (dgc.getBounds().contains(position)) {
					gc = dgc;
					break;
				}
			}
		}

		if (gc != null) {
			screenBounds = gc.getBounds();
			Insets screenInsets = toolkit.getScreenInsets(gc);
			// Screen insets such as a taskbar shrink the usable area; a 1920x1080 screen with a
			// 40-pixel bottom inset gives a height of 1040.
			screenBounds.width -= Math.abs(screenInsets.left + screenInsets.right);
			screenBounds.height -= Math.abs(screenInsets.top + screenInsets.bottom);
			// The menu position is moved by the left and top insets while screenBounds.x and y
			// stay put.
			position.x -= Math.abs(screenInsets.left);
			position.y -= Math.abs(screenInsets.top);
		}

		if (getParent() instanceof JPopupMenu) {
			// We are a submenu (pull-right)

			int xOffset = UIManager.getInt("Menu.submenuPopupOffsetX");
			// UIManager.getInt returns 0 when the look and feel defines no such key.
			int yOffset = UIManager.getInt("Menu.submenuPopupOffsetY");

			if (getComponentOrientation().isLeftToRight()) {
				// First determine x:
				x = s.width + xOffset; // Assume right placement
				// Example: menu at x 1700, 100 wide, popup 200 wide, offset 0, screen 0 to 1920:
				// 2000 is past the edge and 1820 is less than 3400, so the popup goes left at x
				// -200.
				if ((position.x + x + pmSize.width) >= (screenBounds.width + screenBounds.x))
					// Not enough Screen Real Estate to the right, check left
					if (((screenBounds.width - s.width) < (2 * (position.x - screenBounds.x))))
						// Place left if more space or if enough room to left
						x = (0 - xOffset) - pmSize.width;

			} else {
				// Assume left placement, switch to right when there's not
				// enough room to the left
				x = (0 - xOffset) - pmSize.width;
				if ((position.x + x) < screenBounds.x)
					if ((screenBounds.width - s.width) > (2 * (position.x - screenBounds.x)))
						x = s.width + xOffset;
			}

			// Then determine y:
			y = yOffset; // Positioned relative to menu top
			if ((position.y + y + pmSize.height) >= (screenBounds.height + screenBounds.y))
				// Not enough Screen Real Estate to the bottom,
				if (((screenBounds.height - s.height) < (2 * (position.y - screenBounds.y))))
					// Place top if more space or if enough room to top
					y = (s.height - yOffset) - pmSize.height;

		} else {
			// We are a top-level menu (pull-down)

			int xOffset = UIManager.getInt("Menu.menuPopupOffsetX");
			int yOffset = UIManager.getInt("Menu.menuPopupOffsetY");

			if (getComponentOrientation().isLeftToRight()) {
				// Heading towards EAST
				x = xOffset; // Positioned relative to menu left
				if ((position.x + x + pmSize.width) >= (screenBounds.width + screenBounds.x))
					// Not enough Screen Real Estate to the right, check left
					if (((screenBounds.width - s.width) < (2 * (position.x - screenBounds.x))))
						// Place left if more space or if enough room to left
						x = (s.width - xOffset) - pmSize.width;
			} else {
				// Heading towards WEST
				x = (s.width - xOffset) - pmSize.width; // Assume right
				// placement
				if ((position.x + x) < screenBounds.x)
					if ((screenBounds.width - s.width) > (2 * (position.x - screenBounds.x)))
						x = xOffset;
			}

			// Then determine y, the same deal vertically
			y = s.height + yOffset; // Assume bottom placement
			// A popup that would run off the bottom flips above only when the menu's top lies past
			// the midpoint of the usable height less the menu's own height.
			if ((position.y + y + pmSize.height) >= (screenBounds.height + screenBounds.y))
				// Not enough Screen Real Estate to the bottom, check top
				if (((screenBounds.height - s.height) < (2 * (position.y - screenBounds.y))))
					// Place top if more space or if enough room to top
					y = (0 - yOffset) - pmSize.height;
		}

		// The point is relative to this menu, as JPopupMenu.show expects from its invoker.
		return new Point(x, y);
	}
}
