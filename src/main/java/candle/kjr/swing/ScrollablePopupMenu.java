package candle.kjr.swing;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class is used to mimic the behavior of a javax.swing.JPopupMenu
 * component via a long list of javax.swing.JMenuItem objects.  It implements
 * a constrained popup menu.
 *
 *<dt><b>See Also:</b><br><br><dd>
 *      javax.swing.JMenuItem,
 *      javax.swing.JMenu,
 *      javax.swing.JMenuBar,
 *      javax.swing.JScrollBar,
 *      javax.swing.JScrollPane,
 *      javax.swing.JViewport
 */
public class ScrollablePopupMenu extends JWindow
                                 implements FocusListener,
                                            ListSelectionListener,
                                            MouseMotionListener,
                                            ChangeListener,
                                            KeyListener
{
  static Unit unit = null;
  private final static String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
  static
  {
    unit = new Unit( "ScrollablePopupMenu", "candle.kjr.swing", "1.4" );
  }

  /**
   * a Swing JList used to hold the popup list of elements
   */
  private JList theList = null;

  /**
   * a Swing JScrollPane holding the JList.  This scroller is used to ensure
   * the elements remain visible given the current available screen geometry
   */
  private JScrollPane scroller = null;

  /**
   * a Swing DefaultListModel holding the list of JMenuItem objects
   */
  private DefaultListModel myModel = null;

  /**
   * an array containing the registered PopupMenuListener objects
   */
  private Array listeners = null;

  /**
   * the mouse listener registered on the list while the menu is shown
   */
  private MouseListener listMouseListener = null;

  /**
   * flag to help manage the non-modal nature of this class
   */
  private boolean created = false;

  /**
   * states constrained-popup menu can be in
   */
  private static final int WILL_BE_VISIBLE   = 0;
  /**
   * These ids are read only by firePopupMenuListener; any other value reaches its default branch,
   * whose exception is swallowed, so no listener hears anything.
   */
  private static final int WILL_BE_INVISIBLE = 1;
  private static final int POPUP_CANCELED    = 2;

  /**
   * flag used to determine if selection event received is result of
   * a click or merely a temporary event used to vet the coordinates
   * and position the scrolling menu
   */
  private boolean justPositioning = false;

  /**
   * the number of rows asked for (JList's default until set)
   */
  private int visibleElementCount = 8;

  /**
   * extra pixels added to the measured width of an item's text and icon
   * when computing the fixed cell width of the list
   */
  private final static int CELL_WIDTH_PADDING = 10;

  /**
   * specifies the number of pixels reqd for the aqua or metal JList borders
   */
  private static final int BORDER_TOP_INDENT    = 5;
  /**
   * Inside the raised bevel these insets add 10 pixels of height and 30 of width around the cells,
   * on top of the bevel's own thickness.
   */
  private static final int BORDER_LEFT_INDENT   = 10;
  private static final int BORDER_BOTTOM_INDENT = 5;
  private static final int BORDER_RIGHT_INDENT  = 20;

  /**
   * Selects the default font reqd by the scrolling menu.
   * This default font may be overridden by subsequent interfaces
   */
  private static Font popupFont = new Font( "SansSerif", Font.PLAIN, 12 );

  /**
   * A null owner is passed on to JWindow, which then uses Swing's shared hidden owner frame.
   */
  public ScrollablePopupMenu()
  {
    this( null );
  }
  /**
   * This method is used to create the menu given the owning frame.
   * Once created, the menu begins as a blank canvas that is invisible.  Calls
   * to the add method are used to add items to the menu.
   *
   * The menu is made visible by using the show method.  Once it is visible
   * and clickable.  The menu is non-modal in that it will disappear the
   * moment it looses input focus.
   *
   * The menu may be "closed" independent of it having lost focus.  This is
   * done by clicking on any of the menu items.  The action associated with
   * the menu item is invoked as part of the click.  The menu disappears once
   * any item is clicked.
   *
   * @param f the owning frame
   */
  public ScrollablePopupMenu( Frame f )
  {
    super( f );
    Function func = unit.entry( entryOf.Public, "ScrollablePopupMenu()" );

    listeners = new Array();
    myModel   = new DefaultListModel();
    theList   = new JList( myModel );

    Border lowered = BorderFactory.createRaisedBevelBorder();
    Border inset   = BorderFactory.createEmptyBorder(
                                   BORDER_TOP_INDENT,
                                   BORDER_LEFT_INDENT,
                                   BORDER_BOTTOM_INDENT,
                                   BORDER_RIGHT_INDENT
                                 );
    // The bevel is the outer border and the empty insets sit inside it, so the padding lies
    // between the bevel and the cells.
    theList.setBorder( BorderFactory.createCompoundBorder(lowered,inset) );
    theList.setBackground( SystemColor.menu );
    theList.setFont( popupFont );
    // The model holds buttons, so the default renderer would show their toString text; this
    // renderer draws each button's icon and text instead.
    theList.setCellRenderer( new PopupItemCellRenderer() );
    // The scroll pane shows visibleRowCount rows and scrolls the rest, so a long menu stays within
    // the window's packed size.
    scroller = new JScrollPane( theList );

    // Selection drives clicking: clickSelectedAndDismiss reads a single index, so only one row may
    // be selected.
    theList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    Container c = this.getContentPane();
    c.setLayout( new BorderLayout() );
    c.add( scroller, BorderLayout.CENTER );

    func.exit();
  }
  /**
   * called by the garbage collector when this object is deallocated.
   * deregister all dependent objects to help with the garbage collection
   * process
   *
   * @throws Throwable the type of possible error that can occur
   */
  public void finalize()
    throws Throwable
  {
    // After this runs every field is null, so any later call on this menu throws
    // NullPointerException.
    Function func = unit.entry(entryOf.Public, "finalize()")  ;

    listeners.clear(); listeners = null;
    myModel.clear();   myModel   = null;
    scroller.removeAll(); scroller = null;
    theList = null;

    dispose();

    super.finalize();
    func.exit();
  }

  /**
   * Set the visible row count of the menu.
   * This value lets the user declare how many rows the scrolling menu is
   * expected to display.  It controls the number of items representing
   * individual menu entries that will be displayed on the client's
   * screen.
   *
   * Values that are not positive are ignored.
   *
   * @param c the number of rows that should be visible
   */
  public void setVisibleElementCount( int c )
  {
    Function func = unit.entry( entryOf.Public, "setVisibleElementCount(int)" );

    // The count is also kept in visibleElementCount because show resets the list's row count from
    // it before shrinking for a short menu. Zero and negative values leave both unchanged.
    if (c > 0)
      theList.setVisibleRowCount( visibleElementCount = c );

    func.exit();
  }
  /**
   * Returns the specified display area value.
   *
   * @see #setVisibleElementCount(int)
   * @see JList#getVisibleRowCount()
   * @return the number of elements displayed at any given time
   */
  public int getVisibleElementCount()
  {
    Function func = unit.entry( entryOf.Public, "getVisibleElementCount()" );

    // This is the list's current row count, which show may have lowered: asking for 8 and showing
    // 3 items returns 3 until the next show.
    return func.exitFunction( theList.getVisibleRowCount() );

  }
  /**
   * This method is used to add a JMenuItem to the scrolling menu.  The item
   * is appended to the end of the list of previously added items.  No support
   * for secondary levels of nesting (cascading menus) has been implemented.
   *
   * @param item the JMenuItem object being added to the menu
   */
  public void add( AbstractButton item )
  {
    Function func = unit.entry( entryOf.Public, "add(AbstractButton)" );

    // The item must not be null. Its font is made the list's font so the width measured below
    // matches what the renderer draws.
    item.setFont( theList.getFont() );
    myModel.addElement( item );

    FontMetrics fm = theList.getFontMetrics( theList.getFont() );
    // Worked example: text 60 pixels wide plus a 16 pixel icon plus the padding of 10 gives 86.
    int width = (item.getText() == null) ? 0 : fm.stringWidth( item.getText() );
    Icon icon = item.getIcon();
    if (icon != null)
    {
      width += icon.getIconWidth();
    }
    width += CELL_WIDTH_PADDING;

    // The fixed cell width only grows, so every row takes the widest item seen; removing items
    // never narrows it.
    if (width > theList.getFixedCellWidth())
      theList.setFixedCellWidth( width );

    // Repacks so the window size follows the new cell width and row count.
    pack();

    func.exit();
  }
  /**
   * delete all items from the list
   */
  public void removeAll()
  {
    Function func = unit.entry( entryOf.Public, "removeAll()" );

    myModel.clear();
    // Repacks so the window shrinks; the fixed cell width from earlier adds stays.
    pack();

    func.exit();
  }
  /**
   * Sometimes we need to remove a particular item from the model
   *
   * @param idx index of the item to remove from the model
   */
  public void remove( int idx )
  {
    Function func = unit.entry( entryOf.Public, "remove(int)" );

    // An index outside 0..size-1 throws from the model. The window is not repacked here.
    myModel.removeElementAt( idx );

    func.exit();
  }
  /**
   * Returns the number of items in the menu.  Just a simple
   * wrapper around tracing.
   *
   * @return the count of items in this menu
   */
  public int getComponentCount()
  {
    Function func = unit.entry( entryOf.Public, "getComponentCount()" );

    // Reports menu items, not the window's child components.
    return func.exitFunction( myModel.size() );
  }
  /**
   * This method is used to "show" the scrolling menu.
   *
   * The location of the parent component and the x,y coordinates relative
   * to that components location are used to set the left upper corner of the
   * scrolling menu window.
   *
   * @param parent the source or parent component being used to position the menu
   * @param x initial x-offset of the peer
   * @param y initial y-offset of the peer
   */
  public void show(Component parent, int x, int y)
  {
    Function func = unit.entry( entryOf.Public, "show(Component,int,int)" );

    int itemCount = myModel.size();

    // Worked example: 8 asked with 3 items shows 3 rows; an empty menu shows 0 rows.
    theList.setVisibleRowCount( visibleElementCount );   // as asked, then fewer for fewer items
    if (itemCount < theList.getVisibleRowCount())
    {
      theList.setVisibleRowCount( itemCount );
      theList.revalidate();  // tell the layout manager to reposition/resize
    }

    // Packing after the row count is settled sizes the window to exactly those rows.
    pack();

    // The parent must be showing on screen, or getLocationOnScreen throws; x and y are relative to
    // its top-left corner.
    Point pos = parent.getLocationOnScreen();
    pos.x += x;
    pos.y += y;

    // register listeners in interested events
    theList.addListSelectionListener( this );
    // Kept in a field so closePopup can remove this exact instance; each show makes a new one.
    listMouseListener =
      new MouseAdapter()
      {
        public void mouseClicked( MouseEvent me )
        {
          clickSelectedAndDismiss();
        }
        public void mouseExited( MouseEvent me )
        {
          // moving onto the popup's own scroll bar does not leave the menu
          if (!scroller.contains( SwingUtilities.convertPoint( theList, me.getPoint(), scroller ) ))
            closePopup();
        }
      };
    // Every listener added here is removed in closePopup; showing twice without closing registers
    // each of them twice.
    theList.addMouseListener( listMouseListener );
    theList.addMouseMotionListener( this );
    scroller.getViewport().addChangeListener( this );


    this.setLocation( pos );

    // Listeners hear about the menu before it appears.
    firePopupMenuListener( WILL_BE_VISIBLE );

    this.setVisible( true );
    // The focus and key listeners are added only once the window is visible; focusLost then
    // ignores the first loss after each show through the created flag.
    this.addFocusListener( this );
    this.addKeyListener( this );
    // Focus is requested so the key listener receives Enter, Escape and the arrow keys.
    this.requestFocus();
    // Deferred to the event queue so the first row is selected after the window is shown;
    // justPositioning makes the resulting selection event a plain highlight instead of a click.
    SwingUtilities.invokeLater
    (
      new Runnable()
      {
        public void run()
        {
          justPositioning = true;
          setSelectedIndex( 0 );
        }
      }
    );

    func.exit();
  }
  /**
   * This method is used to call the frameworks linkage to set the current
   * selected item.
   *
   * @param idx the index of the item that is about to be "selected"
   */
  public void setSelectedIndex( int idx )
  {
    Function func = unit.entry( entryOf.Public, "setSelectedIndex(int)" );

    // Called with justPositioning false while the menu is shown, the selection change clicks that
    // item and closes the menu through valueChanged.
    theList.setSelectedIndex( idx );
    theList.ensureIndexIsVisible( idx );

    func.exit();
  }
  /**
   * Returns an integer corresponding to the index of the
   * selected item, or -1 if there is no selected item.
   * @return an int representing the currently selected index
   *         where 0 is the first item, 1 is the second, and so on
   *
   * @see JList#getSelectedIndex()
   */
  public int getSelectedIndex()
  {
    return theList.getSelectedIndex();
  }
  /**
   * This method adds a listener for popup menu items
   *
   * @param l the listener interested in popup menu items being fired
   */
  public void addPopupMenuListener( PopupMenuListener l )
  {
    Function func = unit.entry( entryOf.Public, "addPopupMenuListener(PopupMenuListener)" );

    listeners.add( l );

    func.exit();
  }
  /**
   * This method removes a listener for popup menu items
   *
   * @param l the listener that expected to receive popup menu item events
   */
  public void removePopupMenuListener( PopupMenuListener l )
  {
    Function func = unit.entry( entryOf.Public, "removePopupMenuListener(PopupMenuListener)" );

    listeners.remove( l );

    func.exit();
  }
  /**
   * This is a SMALL helper method used to notify registered events source of
   * scrolling menu activity
   *
   * @param stateId the id reqd by the listeners
   */
  private void firePopupMenuListener( int stateId )
  {
    Function func = unit.entry( entryOf.Public, "firePopupMenuListener(int)" );

    if (listeners.size() > 0)
    {
      // One event object is shared by every listener of this notification.
      PopupMenuEvent  event    = new PopupMenuEvent( this );
      Enumeration     elements = listeners.elements();

      while (elements.hasMoreElements())
      {
        PopupMenuListener l = (PopupMenuListener) elements.nextElement();
        // A listener that throws does not stop the remaining listeners from being notified.
        try
        {
          switch (stateId)
          {
            case WILL_BE_VISIBLE:
              l.popupMenuWillBecomeVisible( event );
              break;
            case WILL_BE_INVISIBLE:
              l.popupMenuWillBecomeInvisible( event );
              break;
            case POPUP_CANCELED:
              l.popupMenuCanceled( event );
              break;
            default:
              throw new IllegalStateException( "Bad event passed to firePopupMenuListener" );
          }
        }
        catch (Exception ex)
        {
          // Should trace exception
        }
      }
      elements = null;
    }
    func.exit();
  }
  /**
   * Invoked when a key has been pressed.
   * Check for cancel keys to return the value to the
   * popup menu.  Else, we can ignore this
   *
   * @param ke the key event being processed
   */
  public void keyPressed( KeyEvent ke )
  {
    Function func = unit.entry( entryOf.Public, "keyPressed(KeyEvent)" );

    // Grab the key stroke so we can see which one it is
    switch (ke.getKeyCode())
    {
      case KeyEvent.VK_ENTER:
        clickSelectedAndDismiss();
        break;

      case KeyEvent.VK_ESCAPE:
        // Escape sends canceled first, then closePopup sends will-become-invisible.
        firePopupMenuListener( POPUP_CANCELED );
        closePopup();
        break;

      case KeyEvent.VK_UP:
        // Arrow keys only move the highlight, wrapping at either end; Enter does the click.
        selectItem( -1 );
        break;

      case KeyEvent.VK_DOWN:
        selectItem( 1 );
        break;

      default:
        break;
    }

    func.exit();
  }
  /**
   * Invoked when a key has been released.
   *
   * @param ke the key event being processed
   */
  public void keyReleased( KeyEvent ke )
  {
    return;
  }
  /**
   * Invoked when a key has been typed.
   * This event occurs when a key press is followed by a key release.
   *
   * @param ke the key event being processed
   */
  public void keyTyped( KeyEvent ke )
  {
    return;
  }
  /**
   * The focus listener needs to close the Scrolling Menu when the
   * focus is lost.  A modal dialog steals focus from the popup
   * when it is being used, so the hope is that focus lost means
   * this menu has become useless
   *
   * @param fe the focus event being processed
   */
  public void focusLost( FocusEvent fe )
  {
    // created is false right after each show, since closePopup resets it, so the first focus loss
    // after showing is ignored.
    if (created == false)
    {
      created = true;
    }
    else if (!isAncestorOf( fe.getOppositeComponent() ))  // focus moving inside the popup is no loss
    {
      // close the dialog/canceled and fire an canceled event
      firePopupMenuListener( POPUP_CANCELED );
      // A null opposite component, as when focus leaves the application, is no ancestor and also
      // closes the menu.
      closePopup();
    }
  }
  /**
   * Gaining focus requires no action.
   *
   * @param fe the focus event being processed
   */
  public void focusGained( FocusEvent fe )
  {
    return;
  }
  /**
   * A selection change that is not merely positioning clicks the
   * selected item and dismisses the menu.
   *
   * @param lse the list selection event being processed
   */
  public void valueChanged( ListSelectionEvent lse )
  {
    Function func = unit.entry( entryOf.Public, "valueChanged(ListSelectionEvent)" );

    // Adjusting events are skipped so one settled change produces at most one click.
    if (lse.getValueIsAdjusting())
    {
      func.exit();
      return;
    }

    // The flag absorbs exactly one settled selection event; the next real selection clicks again.
    if (justPositioning)
    {
      justPositioning = false;
    }
    else
    {
      clickSelectedAndDismiss();
    }
    func.exit();
  }
  /**
   * Helper method used to click the item that is selected and then
   * to dismiss the scrolling menu as if it lost focus
   *
   */
  private void clickSelectedAndDismiss()
  {
    Function func = unit.entry( entryOf.Public, "clickSeletedAndDismiss" );

    // With nothing selected the menu just closes without clicking anything.
    int selected = getSelectedIndex();
    AbstractButton item = null;
    if (selected >= 0)
    {
      item = (AbstractButton) myModel.elementAt( selected );
    }

    if (item != null)
    {
      // The item's action runs before the menu hides and before the will-become-invisible
      // notification.
      item.doClick();
    }

    closePopup();
    func.exit();
  }
  /**
   * Helper method is used to highlight a new selected menu item
   * @param idxOffset signed offset for the new selected item
   */
  private void selectItem( int idxOffset )
  {
    Function func = unit.entry( entryOf.Public, "selectItem" );

    int selected = getSelectedIndex();
    int length   = myModel.getSize();
    int newSelection = selected;

    // With no selection, Down jumps to the last row and Up to the first.
    if (selected < 0)
    {
      newSelection = (idxOffset > 0) ? (length - 1) : 0;
    }
    else
    {
      // Wraps at the ends: with 5 items, Down from 4 gives 0 and Up from 0 gives 4.
      newSelection += idxOffset;
      if (newSelection < 0)
      {
        newSelection = length - 1;
      }
      else if (newSelection >= length)
      {
        newSelection = 0;
      }
    }
    justPositioning = true;
    setSelectedIndex( newSelection );

    func.exit();
  }
  /**
   * Invoked when the mouse has been moved.
   * This method selects the string that the mouse is currently over
   * @param me MouseEvent
   */
  public void mouseMoved( MouseEvent me )
  {
    Object source = me.getSource();
    if (source instanceof JList)
    {
      JList list = (JList)source;
      // locationToIndex gives the nearest row, so a pointer below the last row highlights that
      // row; -1 comes only from an empty list.
      int index = list.locationToIndex( me.getPoint() );
      if (index > -1)
      {
        justPositioning = true;
        setSelectedIndex( index );
      }
    }
  }
  /**
   * Invoked when a mouse button is pressed on a component and then
   * dragged.  Mouse drag events will continue to be delivered to
   * the component where the first originated until the mouse button is
   * released (regardless of whether the mouse position is within the
   * bounds of the component).
   *
   * @param me the mouse event being processed
   */
  public void mouseDragged( MouseEvent me )
  {
    // we don't actually use this code, but we need it since MouseMotionListeners
    // expects the existence of all of its methods...this is to keep the
    // interface happy
    return;
  }
  /**
   * Invoked when the target of the listener has changed its state.
   * This method is invoked on the scrollpane's viewport.
   * We don't care about state changes here, so we simply return
   *
   * @param ce the change event being processed
   */
  public void stateChanged( ChangeEvent ce )
  {
    return;
  }
  /**
   * Helper method used to make the popup close and remove all listeners in
   * one swell foop
   *
   */
  private void closePopup()
  {
    Function func = unit.entry( entryOf.Public, "closePopup()" );

    // Removes everything show registered, so a hidden menu ignores stray list, key and focus
    // events.
    this.removeFocusListener( this );
    this.removeKeyListener( this );
    theList.removeListSelectionListener( this );
    theList.removeMouseListener( listMouseListener );
    theList.removeMouseMotionListener( this );
    scroller.getViewport().removeChangeListener( this );

    // the next show ignores its first focus loss again
    created = false;

    // Listeners are told before the window hides. The window is hidden, not disposed, so show can
    // be called again.
    firePopupMenuListener( WILL_BE_INVISIBLE );

    this.setVisible( false );

    func.exit();
  }
  /**
   * This inner class is needed for the popup menu.  Although it looks like a menu
   * we want to make it clear it is clear that its internal contents are different
   * than the familiar oak menu style.  JMenuItem supports multiple icons states
   * and a complex text label...we want a more simple, straight forward presentation.
   */
  private class PopupItemCellRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent( JList list,
                                                   Object value,
                                                   int index,
                                                   boolean isSelected,
                                                   boolean cellHasFocus)
    {
      // One renderer component draws every cell, so each call starts without the previous cell's
      // icon.
      setIcon( null );
      if (isSelected)
      {
        setBackground( list.getSelectionBackground() );
        setForeground( list.getSelectionForeground() );
      }
      else
      {
        setBackground( list.getBackground() );
        setForeground( list.getForeground() );
      }

      if (value instanceof AbstractButton)
      {
        AbstractButton btn = (AbstractButton) value;
        setIcon( btn.getIcon() );
        setText( btn.getText() );
        // Enabled state follows the list, not the item, and the list font overrides the item's own
        // font.
        setEnabled( list.isEnabled() );
        setFont( list.getFont() );
        return this;
      }
      // Anything that is not a button is drawn by the default renderer.
      return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
    }
  }
}
