/*
 * Extends the Swing split pane with a one-touch direction that names which side collapses. Setting
 * the direction turns on one-touch expansion, stores the value and reports it as a property
 * change. collapseOneTouchPane moves the divider to that edge, and expandOneTouchPane moves it
 * back to the last location. Each of them first asks isCollapsed, which compares the divider
 * position with the matching edge. Each constructor installs TivoliSplitPaneUI through init.
 */
package candle.kjr.swing.ui;

import candle.kjr.swing.plaf.TivoliSplitPaneUI;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.event.EventListenerList;

public class TivoliSplitPane extends JSplitPane {
  public static final String ONE_TOUCH_DIRECTION_PROPERTY = "oneTouchDirection";
  public static final String ONE_TOUCH_MIN_ACTION = "oneTouchMin";
  public static final String ONE_TOUCH_MID_ACTION = "oneTouchMid";
  public static final String ONE_TOUCH_MAX_ACTION = "oneTouchMax";
  protected EventListenerList listenerList = new EventListenerList();
  protected String oneTouchDirection_ = null;

  public TivoliSplitPane() {
    super();
    init();
  }

  public TivoliSplitPane(int orientation) {
    super(orientation);
    init();
  }

  public TivoliSplitPane(int orientation, boolean continuousLayout) {
    super(orientation, continuousLayout);
    init();
  }

  public TivoliSplitPane(int orientation, Component leftComp,
    Component rightComp) {
    super(orientation, leftComp, rightComp);
    init();
  }

  public TivoliSplitPane(int orientation, boolean continuousLayout,
    Component leftComp, Component rightComp) {
    super(orientation, continuousLayout, leftComp, rightComp);
    init();
  }

  /**
   * One-touch expansion is switched on first if it is off, so setting a direction alone is enough
   * to enable the feature. The repaint lets the divider redraw for the new value.
   */
  public void setOneTouchDirection(String dir) {
    if(!oneTouchExpandable) {
      setOneTouchExpandable(true);
    }
    String old = oneTouchDirection_;
    oneTouchDirection_ = dir;
    firePropertyChange(ONE_TOUCH_DIRECTION_PROPERTY, old, dir);
    repaint();
  }

  public String getOneTouchDirection() {
    return oneTouchDirection_;
  }

  /**
   * Does nothing unless a direction is set and the pane currently counts as collapsed. The
   * restored position is the last divider location that JSplitPane recorded.
   */
  public void expandOneTouchPane() {
    if(oneTouchDirection_ != null) {
      if(isCollapsed()) {
        setDividerLocation(getLastDividerLocation());
      }
    }
  }

  public void collapseOneTouchPane() {
    if(oneTouchDirection_ != null) {
      if(!isCollapsed()) {
        // Only "left" and "top" collapse to proportion 0.0. Every other direction string moves the
        // divider to 1.0, the far edge.
        if(oneTouchDirection_.equals("left") ||
          oneTouchDirection_.equals("top")) {
          setDividerLocation(0.0);
        }
        else {
          setDividerLocation(1.0);
        }
      }
    }
  }

  public void addOneTouchActionListener(ActionListener al) {
    listenerList.add(ActionListener.class, al);
  }

  public void removeOneTouchActionListener(ActionListener al) {
    listenerList.remove(ActionListener.class, al);
  }

  public ActionListener[] getOneTouchActionListeners() {
    return listenerList.getListeners(ActionListener.class);
  }

  /**
   * Directions other than left, top and bottom are all measured against the right edge. Example:
   * width 300, right inset 2 and divider size 10 count as collapsed once the location is at least
   * 288. With no direction set the result is false.
   */
  protected boolean isCollapsed() {
    boolean ret = false;
    int loc = getDividerLocation();
    if(oneTouchDirection_ != null) {
      Insets insets = getInsets();
      if(oneTouchDirection_.equals("left")) {
        ret = loc <= insets.left;
      }
      else if(oneTouchDirection_.equals("top")) {
        ret = loc <= insets.top;
      }
      else if(oneTouchDirection_.equals("bottom")) {
        ret = loc >= (getHeight() - insets.bottom - getDividerSize());
      }
      else {
        ret = loc >= (getWidth() - insets.right - getDividerSize());
      }
    }

    return ret;
  }

  /**
   * Runs after each superclass constructor, replacing the installed UI with the Tivoli one.
   */
  protected void init() {
    setUI(new TivoliSplitPaneUI());
  }

}
