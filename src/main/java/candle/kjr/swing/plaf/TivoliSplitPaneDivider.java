/*
 * Replaces the basic divider's two one-touch arrows with one arrow button whenever the owning
 * TivoliSplitPane has a one-touch direction. It installs its own layout for that button and
 * restores the saved basic layout when the direction is cleared. A press first calls
 * collapseOneTouchPane; if the divider did not move, it expands the pane instead. The arrow and
 * tool tip then flip, and a MIN, MAX or MID action event goes to each one-touch listener.
 */
package candle.kjr.swing.plaf;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.swing.ui.TivoliSplitPane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The divider of a TivoliSplitPane. With no one-touch direction it is the
 * basic divider; with one ("left", "right", "top", "bottom") it shows a single
 * button that collapses the pane toward that side or expands it again, and
 * then tells the pane's one-touch listeners where the divider ended.
 */
public class TivoliSplitPaneDivider extends BasicSplitPaneDivider implements ActionListener, KjrIds {

   private BasicArrowButton oneTouchButton = null;
   /**
    * Saved at construction so the basic layout can be put back when the direction is cleared.
    */
   private LayoutManager basicLayout;

   public TivoliSplitPaneDivider(BasicSplitPaneUI ui) {
      super(ui);
      basicLayout = getLayout();
   }

   public void propertyChange(PropertyChangeEvent e) {
      // The super call keeps the basic divider's handling; only a change of the direction property
      // rebuilds the button.
      super.propertyChange(e);
      if (TivoliSplitPane.ONE_TOUCH_DIRECTION_PROPERTY.equals(e.getPropertyName())) {
         oneTouchExpandableChanged();
      }
   }

   private String getDirection() {
      // Returns null for any other split pane, which makes the divider fall back to basic
      // behaviour.
      return (splitPane instanceof TivoliSplitPane) ? ((TivoliSplitPane) splitPane).getOneTouchDirection() : null;
   }

   protected void oneTouchExpandableChanged() {
      if (getDirection() == null) {
         if (oneTouchButton != null) {
            remove(oneTouchButton);
            oneTouchButton = null;
            setLayout(basicLayout);
         }
         super.oneTouchExpandableChanged();
         return;
      }
      // The basic leftButton and rightButton are removed and set to null, so only the single
      // button remains.
      if (leftButton != null) {
         remove(leftButton);
      }
      if (rightButton != null) {
         remove(rightButton);
      }
      leftButton = null;
      rightButton = null;
      // The button is created once and reused on later direction changes; only updateButton
      // refreshes its arrow and texts.
      if (oneTouchButton == null) {
         oneTouchButton = new BasicArrowButton(SwingConstants.WEST);
         oneTouchButton.setName("TivoliSplitPaneDivider.oneTouchButton");
         oneTouchButton.setRequestFocusEnabled(false);
         oneTouchButton.addActionListener(this);
         add(oneTouchButton);
         setLayout(new OneTouchLayout());
      }
      // Starts in the expanded state, with the arrow pointing toward the side the pane collapses
      // to.
      updateButton(false);
      revalidate();
   }

   /** Points the button toward the side it moves the divider to. */
   private void updateButton(boolean collapsed) {
      String direction = getDirection();
      // Any direction other than left, top or bottom, including right, maps to EAST. Example:
      // direction "top" with collapsed true gives NORTH, which flips to SOUTH.
      int side = direction.equals("left") ? SwingConstants.WEST
               : direction.equals("top") ? SwingConstants.NORTH
               : direction.equals("bottom") ? SwingConstants.SOUTH : SwingConstants.EAST;
      if (collapsed) {
         side = (side == SwingConstants.WEST) ? SwingConstants.EAST
              : (side == SwingConstants.EAST) ? SwingConstants.WEST
              : (side == SwingConstants.NORTH) ? SwingConstants.SOUTH : SwingConstants.NORTH;
      }
      Bundle bundle = KjrBundle.getBundle();
      oneTouchButton.setDirection(side);
      oneTouchButton.setToolTipText(bundle.getString(collapsed ? BUTTON_EXPAND_PANE_TEXT : BUTTON_COLLAPSE_PANE_TEXT));
      oneTouchButton.getAccessibleContext().setAccessibleDescription(
         bundle.getString(collapsed ? BUTTON_EXPAND_PANE_DESC_TEXT : BUTTON_COLLAPSE_PANE_DESC_TEXT));
   }

   /** Collapses the pane, or expands it when it is already collapsed. */
   public void actionPerformed(ActionEvent e) {
      TivoliSplitPane pane = (TivoliSplitPane) splitPane;
      String direction = getDirection();
      int before = pane.getDividerLocation();
      pane.collapseOneTouchPane();
      // An unchanged location means the pane was already collapsed, so the pane is expanded
      // instead.
      boolean collapsed = pane.getDividerLocation() != before;
      if (!collapsed) {
         pane.expandOneTouchPane();
      }
      updateButton(collapsed);

      String action = TivoliSplitPane.ONE_TOUCH_MID_ACTION;
      if (collapsed) {
         // Example: direction "left" with a collapse that moved the divider sends
         // ONE_TOUCH_MIN_ACTION, and "bottom" sends ONE_TOUCH_MAX_ACTION; an expand always sends
         // ONE_TOUCH_MID_ACTION.
         action = (direction.equals("left") || direction.equals("top"))
            ? TivoliSplitPane.ONE_TOUCH_MIN_ACTION : TivoliSplitPane.ONE_TOUCH_MAX_ACTION;
      }
      // The event's source is the pane, not the divider.
      ActionEvent event = new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, action);
      ActionListener[] listeners = pane.getOneTouchActionListeners();
      for (int i = 0; i < listeners.length; i++) {
         listeners[i].actionPerformed(event);
      }
   }

   /** Places the one button at the start of the divider. */
   private class OneTouchLayout implements LayoutManager {
      public void layoutContainer(Container c) {
         if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            // In a horizontal split the divider is a vertical strip, so the button spans its width
            // and is three widths tall, two pixels from the top. Example: a 10-pixel divider gives
            // a 10 by 30 button at (0, 2).
            oneTouchButton.setBounds(0, 2, getWidth(), 3 * getWidth());
         }
         else {
            oneTouchButton.setBounds(2, 0, 3 * getHeight(), getHeight());
         }
      }

      public Dimension preferredLayoutSize(Container c) {
         // The preferred size is square, with the divider size in both dimensions.
         return new Dimension(getDividerSize(), getDividerSize());
      }

      public Dimension minimumLayoutSize(Container c) {
         return new Dimension(0, 0);
      }

      /**
       * The button is placed directly in layoutContainer, so adding and removing components needs
       * no tracking.
       */
      public void addLayoutComponent(String name, java.awt.Component c) {
      }

      public void removeLayoutComponent(java.awt.Component c) {
      }
   }
}
