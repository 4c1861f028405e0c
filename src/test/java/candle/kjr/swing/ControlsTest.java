/*
 * Drives the library's Swing controls in a frame provided by the InFrameTest superclass, whose
 * show and onEdt helpers place a control on screen and run code on the event thread. The tests
 * cover colour combo boxes and state labels, the check-box list, arrow buttons and multi-line tool
 * tips, the one-touch split pane, and image-bearing labels, icons and panels. Assertions check
 * both the state behind each control and what it lays out or paints, so a display is needed.
 */
package candle.kjr.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.junit.Test;

/** Combo boxes, labels, check boxes, tool tips, the split pane and the image components (needs a display). */
public class ControlsTest extends InFrameTest
{

    @Test
    public void colorComboSelectsByNameOrColour()
    {
        // Items are Thresholds carrying a name and a colour, and the combo can select them by
        // either.
        ColorComboBox combo = new ColorComboBox();
        combo.addItem(new Threshold("Normal", Color.white, Threshold.HARMLESS));
        combo.addItem(new Threshold("Critical", Color.red, Threshold.CRITICAL));
        combo.addItem(new Threshold("Warning", Color.yellow, Threshold.WARNING));
        show(combo, 200, 60);
        // Selecting by a name string finds the item with that name.
        combo.setSelectedItem("Critical");
        assertEquals("Critical", combo.getSelectedItemName());
        // Selecting by a Color finds the item with that colour, here "Warning".
        combo.setSelectedItem(Color.yellow);
        assertEquals("Warning", combo.getSelectedItemName());
        assertEquals(Color.yellow, combo.getSelectedItemColor());
        // contains matches an equal Threshold, not only the instance added.
        assertTrue(combo.contains(new Threshold("Normal", Color.white, Threshold.HARMLESS)));
        combo.addItem("Blue", Color.blue);
        assertFalse(combo.contains(new ColorComboItem("Purple")));    // a name alone matches no colour
        ColorComboBox empty = new ColorComboBox();
        // With no items, the combo reports white and an empty name rather than null.
        assertEquals(Color.white, empty.getSelectedItemColor());
        assertEquals("", empty.getSelectedItemName());
        // The renderer must give back a component even for a null value at index -1.
        assertNotNull(new StateLabelWithRenderer.StateLabelRenderer().getListCellRendererComponent(new javax.swing.JList(), null, -1, false, false));

        // This Threshold also gives a second colour, and the label shows its name on a red
        // background.
        StateLabel label = new StateLabel(new Threshold("Critical", Color.red, Color.white, Threshold.CRITICAL, null));
        assertEquals("Critical", label.getText());
        assertEquals(Color.red, label.getBackground());
        StateLabel box = new StateLabel(Color.green, "ok");
        assertEquals(Color.green, box.getBoxColor());
        box.setBoxColor(Color.blue);
        assertEquals(Color.blue, box.getBoxColor());
        StateLabel noBox = new StateLabel(null, Color.white);            // no image, no colour box
        assertEquals(0, noBox.getBoxSize());
        // Without an image or colour there is no box, and setting a size leaves the box size at 0.
        assertEquals(0, noBox.setBoxSize(20));

        JLabel target = new JLabel();
        // The first colour becomes the foreground and the second the background.
        new ColorPair(Color.white, Color.black).applyTo(target);
        assertEquals(Color.white, target.getForeground());
        assertEquals(Color.black, target.getBackground());
        assertEquals(Color.orange, new ColorValuePane(new ColorValuePane.Config(Color.orange, "Colour", "colour")).getColor());
    }

    @Test
    public void checkBoxListKeepsTrackOfCheckedBoxes()
    {
        CheckBoxList list = new CheckBoxList();
        list.setListData(new Object[] { new JCheckBox("one"), new JCheckBox("two"), new JCheckBox("three") });
        show(list, 200, 120);
        // The click point is 5 pixels inside the second row's bounds.
        Rectangle second = list.getCellBounds(1, 1);
        // A single click on a row checks its box and makes it the selected one.
        Keys.click(list, second.x + 5, second.y + 5, 1);
        assertEquals(1, list.getSelectedCheckBoxIndex());
        list.setSelectedCheckBox(2);
        // Index 2 was checked just before, so unchecking index 1 leaves index 2 as the selected
        // box.
        list.setSelectedCheckBox(1);            // unchecking one of two leaves the other
        assertEquals(2, list.getSelectedCheckBoxIndex());
        list.setSelectedCheckBox(2);
        // -1 means no box is checked.
        assertEquals(-1, list.getSelectedCheckBoxIndex());

        // In single-select mode, checking one box unchecks the others, so box 0 is clear after box
        // 1 is checked.
        list.setSingleSelectCheckBox();
        list.setSelectedCheckBox(0);
        list.setSelectedCheckBox(1);
        assertFalse(((JCheckBox) list.getModel().getElementAt(0)).isSelected());
    }

    @Test
    public void arrowButtonsAndMultiLineToolTips()
    {
        // Each of the four arrow buttons comes with a 16-pixel image icon.
        Object[] icons = { new BackArrowButton().getIcon(), new ForwardArrowButton().getIcon(),
                           new UpArrowButton().getIcon(), new DownArrowButton().getIcon() };
        for (Object icon : icons)
            assertEquals(16, ((ImageIcon) icon).getIconWidth());

        // Both tips get the same argument of 10, so only the text length differs between them.
        MultiLineToolTip shortTip = new MultiLineToolTip(10);
        shortTip.setTipText("one");
        MultiLineToolTip longTip = new MultiLineToolTip(10);
        longTip.setTipText("one two three four five six seven eight nine ten eleven twelve");
        // The long text wraps onto more lines than the short one, so the tool tip is taller.
        assertTrue(longTip.getPreferredSize().height > shortTip.getPreferredSize().height);
        // Plain text is wrapped in HTML for display.
        assertTrue(longTip.formatText("one").startsWith("<html>"));
        assertTrue(longTip.formatText("<html>hi").contains(">hi</font>"));     // no closing tag
        // A full HTML string is unwrapped and its body placed inside the font element.
        assertTrue(longTip.formatText("<html>all of it</html>").contains(">all of it</font>"));

        MultiLineToolTipJButton button = new MultiLineToolTipJButton("Run", 10);
        button.setToolTipText("a tip long enough to need more than a single line");
        JToolTip created = button.createToolTip();
        assertTrue(created instanceof MultiLineToolTip);
        show(button, 120, 60);
        // The tool tip location is asked for as if the mouse moved to (5, 5) inside the button.
        Point at = button.getToolTipLocation(new MouseEvent(button, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
        Point onScreen = new Point(at);
        javax.swing.SwingUtilities.convertPointToScreen(onScreen, button);
        Rectangle screen = button.getGraphicsConfiguration().getBounds();
        // Turned into screen coordinates, the location must lie on the button's screen, so a wide
        // tip is not placed off screen.
        assertTrue(at.toString(), screen.contains(onScreen));
        // Each multi-line tool tip subclass must create a MultiLineToolTip.
        for (Component c : new Component[] { new MultiLineToolTipJLabel("x"), new MultiLineToolTipJCheckBox("x"),
                                             new MultiLineToolTipJComboBox(), new MultiLineToolTipJTextField(),
                                             new MultiLineToolTipJPasswordField() })
            assertTrue(c.getClass().getName(), ((javax.swing.JComponent) c).createToolTip() instanceof MultiLineToolTip);
    }

    /**
     * Returns the first BasicArrowButton among the divider's children, or null when the divider
     * has none.
     */
    static BasicArrowButton oneTouchButton(TivoliSplitPane pane)
    {
        for (Component c : ((BasicSplitPaneUI) pane.getUI()).getDivider().getComponents())
            if (c instanceof BasicArrowButton)
                return (BasicArrowButton) c;
        return null;
    }

    @Test
    public void splitPaneCollapsesAndExpandsTowardItsDirection() throws Exception
    {
        // The frame is shown first with a placeholder label; splitPane then replaces its contents.
        show(new JLabel("loading"), 400, 200);
        // The split pane checks run on the event dispatch thread.
        onEdt(this::splitPane);
    }

    void splitPane()
    {
        TivoliSplitPane pane = new TivoliSplitPane(TivoliSplitPane.HORIZONTAL_SPLIT, new JLabel("left"), new JLabel("right"));
        final List<String> actions = new ArrayList<String>();
        // The listener records each one-touch action command in order.
        pane.addOneTouchActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { actions.add(e.getActionCommand()); }
        });
        frame.getContentPane().removeAll();
        frame.getContentPane().add(pane);
        frame.validate();
        assertTrue(oneTouchButton(pane) == null);          // no direction: the basic divider
        pane.setOneTouchDirection("left");
        // The divider is put at 150 so that expanding from collapsed has a known place to return
        // to.
        pane.setDividerLocation(150);
        frame.validate();
        BasicArrowButton button = oneTouchButton(pane);
        assertNotNull(button);
        assertEquals(javax.swing.SwingConstants.WEST, button.getDirection());

        // The first click collapses the left side to the inset and flips the arrow to point east.
        button.doClick();
        assertTrue(pane.getDividerLocation() <= pane.getInsets().left);
        assertEquals(javax.swing.SwingConstants.EAST, button.getDirection());
        // The second click restores the remembered location of 150.
        button.doClick();
        assertEquals(150, pane.getDividerLocation());

        // With the direction set to "right", the same button collapses the pane toward its far
        // edge: width minus divider size minus the right inset.
        pane.setOneTouchDirection("right");
        oneTouchButton(pane).doClick();
        assertTrue(pane.getDividerLocation() >= pane.getWidth() - pane.getDividerSize() - pane.getInsets().right);
        // The three clicks fire min, mid and max in that order.
        assertEquals(java.util.Arrays.asList(TivoliSplitPane.ONE_TOUCH_MIN_ACTION, TivoliSplitPane.ONE_TOUCH_MID_ACTION,
                                             TivoliSplitPane.ONE_TOUCH_MAX_ACTION), actions);
    }

    /**
     * Returns a size by size ARGB image filled entirely with one colour.
     */
    static BufferedImage image(int size, Color color)
    {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        return image;
    }

    @Test
    public void labelsIconsAndPanels() throws Exception
    {
        ImageIcon icon = new ImageIcon(image(16, Color.red));
        MultiLabel plain = new MultiLabel("first line\nsecond, longer line");
        MultiLabel withIcon = new MultiLabel("first line\nsecond, longer line", icon, JLabel.LEFT);
        assertTrue(plain.getPreferredSize().height > new JLabel("first line").getPreferredSize().height);
        // The icon's 16-pixel width and the icon-text gap are added to the text width, with no
        // other padding.
        assertEquals(plain.getPreferredSize().width + 16 + withIcon.getIconTextGap(), withIcon.getPreferredSize().width);
        // The label renders table cells by returning itself.
        assertSame(plain, plain.getTableCellRendererComponent(new JTable(), "h", false, false, -1, 0));

        // INSIDE keeps the base image's size and draws the 4-pixel overlay in its south-east
        // corner.
        AugmentedImageIcon inside = new AugmentedImageIcon(image(16, Color.red), image(4, Color.blue), javax.swing.SwingConstants.SOUTH_EAST, AugmentedImageIcon.INSIDE);
        assertEquals(16, inside.getIconWidth());
        AugmentedImageIcon outside = new AugmentedImageIcon(image(16, Color.red), image(4, Color.blue), javax.swing.SwingConstants.EAST, AugmentedImageIcon.OUTSIDE);
        // OUTSIDE to the east widens the icon by the overlay: 16 + 4 = 20.
        assertEquals(20, outside.getIconWidth());
        BufferedImage painted = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        inside.paintIcon(null, painted.getGraphics(), 0, 0);
        // The bottom-right pixel comes from the overlay and the top-left from the base image.
        assertEquals(Color.blue.getRGB(), painted.getRGB(15, 15));
        assertEquals(Color.red.getRGB(), painted.getRGB(0, 0));

        AnimatedLabel animated = new AnimatedLabel(new ImageIcon(image(8, Color.green)));
        // start runs the animation on a thread named "Animator".
        animated.start();
        assertTrue(threadNamed("Animator"));
        animated.stop();
        // The pause gives the stopped thread time to end before the check.
        Thread.sleep(200);
        assertFalse(threadNamed("Animator"));

        TiledPanel tiled = new TiledPanel(new ImageIcon(image(4, Color.red)));
        show(tiled, 100, 100);
        BufferedImage tiles = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics tileGraphics = tiles.getGraphics();
        // The clip covers only a 10 by 10 corner of the panel, and the pixel checked is at the far
        // edge of that corner.
        tileGraphics.setClip(0, 0, 10, 10);
        tiled.paintComponent(tileGraphics);
        assertEquals(new Color(213, 216, 225).getRGB(), tiles.getRGB(9, 9));   // the texture is drawn on Windows only

        ImagePanel imagePanel = new ImagePanel(image(50, Color.red));
        JLabel placed = new JLabel("here");
        // The label is placed at a fixed point on the image.
        imagePanel.addComponentAt(placed, 10, 20);
        // Collapsing to zero size and then restoring it must not move the placed component.
        imagePanel.setBounds(0, 0, 0, 0);                // collapsed
        imagePanel.setBounds(0, 0, 50, 50);
        imagePanel.doLayout();
        assertEquals(new Point(10, 20), placed.getLocation());

        TitledBorder border = (TitledBorder) SwingUtil.standardTitledBorder("Title");
        assertEquals("Title", border.getTitle());
        // The titled border uses the family of the library's standard border font.
        assertSame(SwingUtil.standardBorderFont().getFamily(), border.getTitleFont().getFamily());
    }

    /**
     * Looks for a live thread with the given name among all threads the JVM reports.
     */
    static boolean threadNamed(String name)
    {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(name) && t.isAlive())
                return true;
        return false;
    }
}
