/*
 * Tests the status bar, the tree table, CTnOFmComponent, the scrollable popup menu, JMenuPlus,
 * OrderedModel and TextStylePane. Some tests build and check their components inside onEdt, so
 * Swing is touched only on the event thread, and a failed assertion there still reaches JUnit.
 * Other tests show components and drive them from the test thread through Keys and invokeAndWait.
 * One test uses java.awt.Robot to send real mouse and keyboard input. shownIn, NamesModel, node
 * and frameWidth are helpers shared by these tests.
 */
package candle.kjr.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The status bar, the tree table, the page and popup controls and the text style pane (needs a display). */
public class PanesTest extends InFrameTest
{

    @Test
    public void statusBarSlotsTakeTheirComponentsAndSizes() throws Exception
    {
        // onEdt rethrows an AssertionError raised on the event thread, so a failed check still
        // fails this test.
        onEdt(this::statusBarSlots);
    }

    void statusBarSlots()
    {
        StatusBar bar = new StatusBar();
        JLabel first = new JLabel("first");
        JLabel second = new JLabel("second");
        JLabel right = new JLabel("right");
        // Each addComponent returns a handle for its slot, and later calls name the slot by this
        // handle rather than by an index.
        Object firstSlot = bar.addComponent(first, StatusBar.LEFT);
        Object secondSlot = bar.addComponent(second, StatusBar.LEFT);
        Object rightSlot = bar.addComponent(right, StatusBar.RIGHT);
        show(bar, 500, 60);

        JLabel replacement = new JLabel("replaced");
        bar.setComponent(secondSlot, replacement);          // the last slot is replaced, not the one after it
        assertTrue(shownIn(replacement, bar) && shownIn(first, bar) && !shownIn(second, bar));
        // Putting second into the first slot removes first from the bar, so a component sits in
        // one slot at a time.
        bar.setComponent(firstSlot, second);
        assertTrue(shownIn(second, bar) && !shownIn(first, bar));

        // The slot is the label's parent. With FIXED, its preferred width is expected to become 80
        // plus 10, which is 90.
        bar.setSlotSize(rightSlot, new Dimension(80, 20), StatusBar.FIXED);
        assertEquals(90, right.getParent().getPreferredSize().width);      // ten pixels are added
        bar.setSlotSize(rightSlot, new Dimension(300, 20), StatusBar.PERCENT);
        assertEquals(100, right.getParent().getPreferredSize().width);     // percent slots are capped
        // Removing a slot by its handle takes its component out of the bar.
        bar.removeComponent(rightSlot);
        assertFalse(shownIn(right, bar));
        // findComponent gives back the handle of the slot holding a component on a side; firstSlot
        // now holds second.
        assertSame(firstSlot, bar.findComponent(second, StatusBar.LEFT));
    }

    @Test
    public void statusBarHandlesKeepTheirSlotsAfterAFrontInsert() throws Exception
    {
        onEdt(() -> {
            StatusBar bar = new StatusBar();
            JLabel a = new JLabel("A"), b = new JLabel("B"), c = new JLabel("C"), d = new JLabel("D");
            bar.addComponent(a, StatusBar.LEFT);
            Object slotOfB = bar.addComponent(b, StatusBar.LEFT);
            // Adds c through the longer overload with true as the last argument. slotOfB must
            // still reach b's slot afterwards, so only b is replaced by d, and a and c stay.
            bar.addComponent(c, StatusBar.LEFT, StatusBar.LEFT_JUSTIFIED, true);
            bar.setComponent(slotOfB, d);
            assertTrue(shownIn(c, bar) && shownIn(a, bar) && shownIn(d, bar) && !shownIn(b, bar));

            JLabel e = new JLabel("E"), f = new JLabel("F");
            Object slotOfE = bar.addComponent(e, StatusBar.RIGHT);
            // Runs the same check on the right side: slotOfE must still lead to e's slot after f
            // is added.
            bar.addComponent(f, StatusBar.RIGHT, StatusBar.LEFT_JUSTIFIED, true);
            bar.setComponent(slotOfE, b);
            assertTrue(shownIn(f, bar) && shownIn(b, bar) && !shownIn(e, bar));
        });
    }

    static boolean shownIn(Component c, java.awt.Container bar)
    {
        // Checks at any depth, because each component sits inside its slot's container rather than
        // directly in the bar.
        return javax.swing.SwingUtilities.isDescendingFrom(c, bar);
    }

    /** A caller's tree table model: each node's second column is its name's length. */
    static class NamesModel extends DefaultTreeModel implements TreeTableModel
    {
        NamesModel(DefaultMutableTreeNode root) { super(root); }
        public int getColumnCount() { return 2; }
        public String getColumnName(int column) { return column == 0 ? "Name" : "Length"; }
        public Class getColumnClass(int column) { return column == 0 ? TreeTableModel.class : Integer.class; }
        /**
         * Column 1 is the length of the node's text: "last" gives 4.
         */
        public Object getValue(Object node, int column) { return column == 0 ? node : Integer.valueOf(node.toString().length()); }
        public boolean isValueEditable(Object node, int column) { return false; }
        public void setValue(Object value, Object node, int column) { }
        public Icon getIcon(Object node, boolean leaf, boolean expanded) { return null; }
    }

    /**
     * Adds the children in argument order, which fixes their row order in the tree.
     */
    static DefaultMutableTreeNode node(String name, DefaultMutableTreeNode... children)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
        for (DefaultMutableTreeNode child : children)
            node.add(child);
        return node;
    }


    @Test
    public void treeTableRowsFollowExpansion() throws Exception
    {
        onEdt(this::treeTableRows);
    }

    void treeTableRows()
    {
        // The tree is root with children a and last; a holds inner and b, and inner holds x and y.
        DefaultMutableTreeNode inner = node("inner", node("x"), node("y"));
        DefaultMutableTreeNode root = node("root", node("a", inner, node("b")), node("last"));
        JTreeTable table = new JTreeTable(new NamesModel(root));
        show(table, 300, 300);
        assertEquals("Length", table.getJTable().getColumnName(1));
        // At first, only root and its direct children are rows.
        assertEquals(3, table.getRowCount());                   // root, a, last

        // Expanding a gives five rows: root, a, inner, b and last. Expanding inner then adds x and
        // y, for seven.
        table.expandRow(1);                                     // a
        table.expandPath(new TreePath(inner.getPath()));
        assertEquals(7, table.getRowCount());
        // The JTable side has to show the same number of rows as the tree.
        assertEquals(7, table.getJTable().getRowCount());
        // Selects last by its path. With everything open, last is row 6.
        table.addSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath()));
        assertArrayEquals(new int[] { 6 }, table.getSelectedRows());

        table.collapseRow(1);                                   // hides inner, x, y and b
        assertEquals(3, table.getRowCount());
        // With a collapsed, last moves to row 2 and the selection moves with it.
        assertArrayEquals(new int[] { 2 }, table.getJTable().getSelectedRows());
        assertEquals("last", table.getSelectedPaths()[0].getLastPathComponent().toString());
        assertEquals(Integer.valueOf(4), table.getJTable().getValueAt(2, 1));

        javax.swing.JTable grid = table.getJTable();            // a click on a's +/- button expands it
        Rectangle aCell = grid.getCellRect(1, 0, false);
        // Lays out a renderer in a's cell bounds to find its first child, which the test takes as
        // the expand handle, and where that handle sits.
        java.awt.Container rendered = (java.awt.Container) grid.prepareRenderer(grid.getCellRenderer(1, 0), 1, 0);
        rendered.setBounds(aCell);
        rendered.doLayout();
        Component plus = rendered.getComponent(0);
        // Clicks the centre of the handle, turned into grid coordinates by adding the cell's
        // origin.
        Keys.click(grid, aCell.x + plus.getX() + plus.getWidth() / 2, aCell.y + aCell.height / 2, 1);
        assertTrue(table.isExpanded(1));
        assertEquals(7, table.getRowCount());                   // inner comes back expanded
    }

    @Test
    public void pageOfPagesClampsTypedNumbersAndTellsItsListeners()
    {
        // Uses the label "Page" and a count of 12.
        CTnOFmComponent pages = new CTnOFmComponent("Page", 12);
        final List<Integer> told = new ArrayList<Integer>();
        pages.addComponentListener(new CTnOFmComponentListener() {
            public void objectIndexChanged(CTnOFmComponentEvent e) { told.add(e.getCurrentObjectIndex()); }
        });
        show(pages, 300, 60);
        JTextField current = null;
        for (Component c : FieldsTest.allComponents(pages))
            if (c instanceof JTextField)
                current = (JTextField) c;
        // Clears the field first, so the typed digits replace the old number instead of adding to
        // it.
        current.setText("");
        Keys.type(current, "4x0");                  // the letter is refused
        assertEquals("40", current.getText());
        // Enter commits 40, which is above the count of 12. The test expects 12 in the field and a
        // single listener call with 12.
        Keys.press(current, KeyEvent.VK_ENTER, 0);
        assertEquals("12", current.getText());
        assertEquals(java.util.Arrays.asList(12), told);
        // Index 0 is then shown as 1, so the field counts from one while this index starts at
        // zero.
        assertEquals(12, pages.setCurrentObjectIndex(0));
        assertEquals("1", current.getText());
    }

    @Test
    public void scrollablePopupRunsTheChosenItem() throws Exception
    {
        final JButton anchor = new JButton("menu");
        show(anchor, 300, 300);
        final ScrollablePopupMenu menu = new ScrollablePopupMenu();
        final List<String> ran = new ArrayList<String>();
        // Thirty items with eight visible force the list to scroll.
        for (int i = 0; i < 30; i++) {
            final JMenuItem item = new JMenuItem("item " + i);
            // Each item records its own text when run, so the test can tell which one ran.
            item.addActionListener(e -> ran.add(item.getText()));
            menu.add(item);
        }
        menu.setVisibleElementCount(8);
        final List<String> events = new ArrayList<String>();
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) { events.add("visible"); }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { events.add("invisible"); }
            public void popupMenuCanceled(PopupMenuEvent e) { events.add("canceled"); }
        });

        // Shows the menu on the event thread; the next empty invokeAndWait waits for work that
        // show queued.
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });      // its first item is selected
        assertEquals(8, menu.getVisibleElementCount());
        // Two steps down from the first item reach item 2, and Enter runs it and closes the menu.
        Keys.press(menu, KeyEvent.VK_DOWN, 0);
        Keys.press(menu, KeyEvent.VK_DOWN, 0);
        Keys.press(menu, KeyEvent.VK_ENTER, 0);
        assertEquals(java.util.Arrays.asList("item 2"), ran);
        assertFalse(menu.isVisible());

        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        Keys.press(menu, KeyEvent.VK_UP, 0);                      // wraps to the last item
        assertEquals(29, menu.getSelectedIndex());
        Keys.press(menu, KeyEvent.VK_ESCAPE, 0);
        // The first show gives visible, then invisible after the item runs. The second show gives
        // visible, and Escape gives canceled followed by invisible.
        assertEquals(java.util.Arrays.asList("visible", "invisible", "visible", "canceled", "invisible"), events);
        assertEquals(1, ran.size());

        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        javax.swing.JList list = null;
        javax.swing.JScrollBar scrollBar = null;
        // Finds the list and the visible vertical scroll bar inside the popup's content pane.
        for (Component c : FieldsTest.allComponents(menu.getContentPane())) {
            if (c instanceof javax.swing.JList)
                list = (javax.swing.JList) c;
            if (c instanceof javax.swing.JScrollBar && c.isVisible() && ((javax.swing.JScrollBar) c).getOrientation() == javax.swing.JScrollBar.VERTICAL)
                scrollBar = (javax.swing.JScrollBar) c;
        }
        // Converts a point on the scroll bar into list coordinates, the position a MOUSE_EXITED
        // from the list would carry.
        Point onBar = javax.swing.SwingUtilities.convertPoint(scrollBar, 2, scrollBar.getHeight() / 2, list);
        Keys.dispatch(list, new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_EXITED, 0, 0, onBar.x, onBar.y, 0, false));
        assertTrue("moving onto its scroll bar keeps the menu", menu.isVisible());
        // Leaving to a point outside both the list and the bar closes the menu.
        Keys.dispatch(list, new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_EXITED, 0, 0, -20, -20, 0, false));
        assertFalse(menu.isVisible());
    }

    @Test
    public void aPopupShownWithFewItemsGrowsAgain() throws Exception
    {
        final JButton anchor = new JButton("menu");
        show(anchor, 300, 300);
        final ScrollablePopupMenu menu = new ScrollablePopupMenu();
        menu.setVisibleElementCount(5);
        // This item has only an icon and no text, to check that it still counts as an item.
        JMenuItem iconOnly = new JMenuItem(new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB)));
        iconOnly.setText(null);
        menu.add(iconOnly);
        menu.add(new JMenuItem("two"));
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        // Only two items exist, so the visible count shrinks from the requested 5 to 2.
        assertEquals(2, menu.getVisibleElementCount());
        Keys.press(menu, KeyEvent.VK_ESCAPE, 0);
        // With eight items, showing the menu again is expected to restore the requested 5 rather
        // than keep 2.
        for (int i = 0; i < 6; i++)
            menu.add(new JMenuItem("more " + i));
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        assertEquals(5, menu.getVisibleElementCount());
        Keys.press(menu, KeyEvent.VK_ESCAPE, 0);
    }

    @Test
    public void popupShownAgainRunsTheItemClickedWithTheMouse() throws Exception
    {
        JTextField anchor = new JTextField();
        show(anchor, 300, 300);
        final ScrollablePopupMenu menu = new ScrollablePopupMenu(frame);
        final List<String> ran = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            final JMenuItem item = new JMenuItem("item " + i);
            item.addActionListener(e -> ran.add(item.getText()));
            menu.add(item);
        }
        // Robot sends real platform input, so focus and mouse handling go through the system and
        // not through dispatchEvent. Its auto-delay puts 30 ms between events.
        java.awt.Robot robot = new java.awt.Robot();
        robot.setAutoDelay(30);
        robot.waitForIdle();
        Point corner = anchor.getLocationOnScreen();
        robot.mouseMove(corner.x + 250, corner.y + 250);             // focus to the frame, away from the popup
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();

        // Enter on the freshly shown popup is expected to run item 0.
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        robot.waitForIdle();
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
        robot.waitForIdle();
        // On the second show, a real click on the fourth cell must run item 3, so the mouse still
        // works after the popup is reused.
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.show(anchor, 10, 10));
        robot.waitForIdle();
        // The list is found as the view of the scroll pane that is the content pane's first child.
        javax.swing.JList list = (javax.swing.JList) ((javax.swing.JScrollPane) menu.getContentPane().getComponent(0)).getViewport().getView();
        Rectangle cell = list.getCellBounds(3, 3);
        Point at = list.getLocationOnScreen();
        // Aims 10 pixels into the cell, centred vertically, in screen coordinates.
        robot.mouseMove(at.x + cell.x + 10, at.y + cell.y + cell.height / 2);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        assertEquals(java.util.Arrays.asList("item 0", "item 3"), ran);
    }

    @Test
    public void menuPlusKeepsItsPopupOnTheScreen()
    {
        JMenuBar bar = new JMenuBar();
        JMenuPlus menu = new JMenuPlus("Wide");
        for (int i = 0; i < 5; i++)
            menu.add(new JMenuItem("a menu item with a rather long label " + i));
        // The strut pushes the menu to about 60 pixels from the right end of a bar as wide as the
        // screen.
        bar.add(javax.swing.Box.createHorizontalStrut(frameWidth() - 60));
        bar.add(menu);
        show(bar, frameWidth(), 80);
        frame.setLocation(0, 0);
        menu.setPopupMenuVisible(true);
        Point at = menu.getPopupMenu().getLocationOnScreen();
        Rectangle screen = menu.getGraphicsConfiguration().getBounds();
        // Checks that the popup's right edge does not pass the screen's right edge, even though
        // the menu items are wider than the space left.
        assertTrue(at + " on " + screen, at.x + menu.getPopupMenu().getWidth() <= screen.x + screen.width);
        menu.setPopupMenuVisible(false);
        assertFalse(menu.getPopupMenu().isVisible());
    }

    static int frameWidth()
    {
        // Uses the width of the default screen's bounds, so the frame spans the whole screen.
        return java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                   .getDefaultConfiguration().getBounds().width;
    }

    @Test
    public void orderedModelKeepsItsElementsSorted()
    {
        OrderedModel model = new OrderedModel();
        model.add("pear");
        model.add("apple");
        model.add("fig");
        model.add("apple");                         // no duplicates
        assertEquals(3, model.getSize());
        // Elements come out sorted: apple, fig, pear.
        assertEquals("apple", model.getElementAt(0));
        assertEquals("pear", model.getElementAt(2));
        // find returns the stored element equal to its argument, or null when there is none.
        assertEquals("fig", model.find("fig"));
        assertNull(model.find("kiwi"));
        // Removing index 0 shifts the rest down, so fig becomes first.
        model.removeElementAt(0);
        assertEquals("fig", model.getElementAt(0));
    }

    @Test
    public void textStylePaneReportsTheChosenStyle()
    {
        // Starts with a plain 14-point SansSerif font, blue text and a white background.
        TextStylePane pane = new TextStylePane(new Font("SansSerif", Font.PLAIN, 14), Color.blue, Color.white, true, true, true);
        final List<String> told = new ArrayList<String>();
        pane.addTextStyleChangeListener(new TextStyleChangeListener() {
            public void fontChanged(TextStyleChangeEvent e) { told.add("font"); }
            public void bgColorChanged(TextStyleChangeEvent e) { told.add("bg"); }
            public void fgColorChanged(TextStyleChangeEvent e) { told.add("fg"); }
        });
        show(pane, 500, 300);
        assertEquals("SansSerif", pane.font().getFamily());    // the font's own family is chosen in the list
        assertEquals(14, pane.font().getSize());

        JComboBox sizes = null;
        JCheckBox bold = null;
        // The size box is found as the combo whose first item is an Integer. The first check box
        // in depth-first order is taken as bold.
        for (Component c : FieldsTest.allComponents(pane)) {
            if (c instanceof JComboBox && ((JComboBox) c).getItemAt(0) instanceof Integer)
                sizes = (JComboBox) c;
            if (c instanceof JCheckBox && bold == null)
                bold = (JCheckBox) c;
        }
        // Choosing size 18 and ticking bold should each bring a font change, and the font then
        // reflects both.
        sizes.setSelectedItem(Integer.valueOf(18));
        bold.doClick();
        assertTrue(told.contains("font"));
        assertEquals(18, pane.font().getSize());
        assertTrue(pane.font().isBold());

        pane.setFGColor(Color.red);                            // keeps the user's font
        pane.setBGColor(Color.black);
        assertEquals(18, pane.font().getSize());
        assertTrue(pane.font().isBold());
        assertEquals(Color.red, pane.fgColor());
        assertEquals(Color.black, pane.bgColor());
    }
}
