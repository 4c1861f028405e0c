/*
 * Exercises the XML panel framework from definition to data. Panels are parsed from classpath XML
 * by XML_RunParser or PanelLoader, then bound to a PanelDataPool with setData. Edits are read back
 * with getData, and resetData and defaultData return fields to initial or default values. Other
 * tests group panels into tabs with CPanelGroup, serialize them to .ser files and reload them, and
 * build panels from hand-made CPanelTreeNode trees with custom producers. The helpers layouts,
 * sample, pool and dialogOf build the fixtures the tests start from. Tests that write files put
 * them under the TemporaryFolder rule.
 */
package candle.kjr.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.kjr.panel.xml.XMLPanelSerializer;
import candle.kjr.panel.xml.XML_RunParser;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.util.PanelLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Panels defined in XML: built, bound to data, grouped, serialized and hand-made. */
public class PanelsTest
{
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so saved files never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than
     * relative to this class's package.
     */
    static final String PANELS = "/candle/kjr/resources/panels/";

    static CPanel layouts()
    {
        // A missing resource would give a null stream here, and the parse below would fail, so
        // layouts.xml must be on the test classpath.
        InputStream in = PanelsTest.class.getResourceAsStream(PANELS + "layouts.xml");
        // The definition is parsed with an empty context table, and the built panel is taken
        // straight from the parser.
        return new XML_RunParser(in, new Hashtable(), false).getPanel();
    }

    @Test
    public void producersAreChosenByType()
    {
        CPanel panel = layouts();
        assertEquals("OK", ((JLabel) panel.getComponent("inGrid")).getText());       // title kjr:KJR030
        assertTrue(panel.getComponent("progress") instanceof JProgressBar);          // any other type: by class name
        JTabbedPane tabs = (JTabbedPane) panel.getComponent("tabs");
        // The tab title is the localized text the definition names, not the raw id.
        assertEquals("Cancel", tabs.getTitleAt(0));
        JSplitPane split = (JSplitPane) tabs.getComponentAt(0);
        assertEquals(JSplitPane.HORIZONTAL_SPLIT, split.getOrientation());
        // assertSame requires the very components registered under these names to be the ones
        // placed in the split, not copies.
        assertSame(panel.getComponent("leftSide"), split.getLeftComponent());
        assertSame(panel.getComponent("rightSide"), split.getRightComponent());
    }

    @Test
    public void everyLayoutHoldsItsChildren()
    {
        CPanel panel = layouts();
        // Each pair names a child and the container it must sit in, covering grid, card, plain and
        // grid-bag layouts; the child's name is the failure message.
        for (String[] pair : new String[][] { { "inGrid", "gridPanel" }, { "inCard", "cardPanel" },
                                              { "inPlain", "plainPanel" }, { "inBag", "bagPanel" } })
            assertSame(pair[0], panel.getComponent(pair[1]), panel.getComponent(pair[0]).getParent());

        JComponent bag = panel.getComponent("bagPanel");
        // The grid-bag constraints are read back from the layout manager, so these values prove
        // the definition's position, anchor and insets reached the layout.
        GridBagConstraints c = ((GridBagLayout) bag.getLayout()).getConstraints(panel.getComponent("inBag"));
        assertEquals(2, c.gridx);
        assertEquals(1, c.gridy);
        assertEquals(GridBagConstraints.WEST, c.anchor);
        assertEquals(4, c.insets.right);
    }

    @Test
    public void panelLoaderTriesTheClasspathThenLowerCase()
    {
        PanelLoader loader = new PanelLoader();
        // The path is absolute on the classpath, and the null context and false button flag are
        // passed through unchanged.
        assertNotNull(loader.getPanel(PANELS + "Sample.xml", (Hashtable) null, false));
        // The upper-case name has no leading slash; the test expects the loader still to find
        // layouts.xml through its lower-case retry.
        assertNotNull(loader.getPanel("candle/kjr/resources/panels/LAYOUTS.XML", (Hashtable) null, false));
        // A definition that cannot be found gives null rather than an exception.
        assertNull(loader.getPanel(PANELS + "Missing.xml", (Hashtable) null, false));
    }

    /**
     * The combo and list models are filled before any data is bound, so the pool's "choice" and
     * "item" values have entries to match.
     */
    static CPanel sample(boolean buttons)
    {
        CPanel panel = new PanelLoader().getPanel(PANELS + "Sample.xml", (Hashtable) null, buttons);
        ((JComboBox) panel.getComponent("choiceBox")).setModel(new DefaultComboBoxModel(new Object[] { "a", "b", "c" }));
        JList list = (JList) panel.getComponent("itemList");
        list.setListData(new Object[] { "x", "y", "z" });
        // Single selection makes getSelectedValue below return exactly the one bound entry.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return panel;
    }

    /**
     * Values come as both String and Integer, so the tests can check that each is written back in
     * its own type; only "name" also gets a default.
     */
    static PanelDataPool pool()
    {
        PanelDataPool pool = new PanelDataPool();
        // The initial value is what resetData restores, and the default value is what defaultData
        // and the default button apply.
        pool.setInitialValue("name", "Alice");
        pool.setDefaultValue("name", "nobody");
        pool.setInitialValue("enabled", "1");
        pool.setInitialValue("choice", "b");
        pool.setInitialValue("item", "y");
        pool.setInitialValue("level", new Integer(30));
        pool.setInitialValue("interval", new Integer(3725));
        return pool;
    }

    @Test
    public void dataIsBoundByFieldNumber()
    {
        CPanel panel = sample(false);
        PanelDataPool pool = pool();
        // setData fills each component from the pool entry named by its field number.
        panel.setData(pool);

        JTextField name = (JTextField) panel.getComponent("nameField");
        JCheckBox enabled = (JCheckBox) panel.getComponent("enabledBox");
        assertEquals("Alice", name.getText());
        assertTrue(enabled.isSelected());
        assertEquals("b", ((JComboBox) panel.getComponent("choiceBox")).getSelectedItem());
        assertEquals("y", ((JList) panel.getComponent("itemList")).getSelectedValue());
        assertEquals(30, ((JSlider) panel.getComponent("levelSlider")).getValue());
        assertEquals(3725, ((DurationSpinner) panel.getComponent("interval")).getDuration());

        // Every bound component is edited before getData, so each one's write-back is checked.
        name.setText("Bob");
        enabled.setSelected(false);
        ((JComboBox) panel.getComponent("choiceBox")).setSelectedItem("c");
        ((JList) panel.getComponent("itemList")).clearSelection();
        ((JSlider) panel.getComponent("levelSlider")).setValue(70);
        ((DurationSpinner) panel.getComponent("interval")).setDuration(60);
        // getData copies component state into the pool's current values and leaves the initial
        // values alone, as the last assertion of this block shows.
        panel.getData();
        assertEquals("Bob", pool.getCurrentValue("name"));
        assertEquals("0", pool.getCurrentValue("enabled"));    // written back in the type it came in
        assertEquals("c", pool.getCurrentValue("choice"));
        // A list with no selection writes null for its key.
        assertNull(pool.getCurrentValue("item"));
        assertEquals(new Integer(70), pool.getCurrentValue("level"));
        assertEquals(new Integer(60), pool.getCurrentValue("interval"));
        assertEquals("Alice", pool.getInitialValue("name"));

        // resetData copies each initial value back into both the current value and its component.
        panel.resetData();
        assertEquals("Alice", name.getText());
        assertEquals("Alice", pool.getCurrentValue("name"));
        // defaultData replaces the current value with the stored default, here "nobody".
        panel.defaultData();
        assertEquals("nobody", pool.getCurrentValue("name"));
    }

    /** A dialog whose panel holds the one field, bound to the pool key. */
    static CPanelDialog dialogOf(CPanelTreeNode field, String key)
    {
        // The root is a plain panel in a flow layout holding the single field given by the caller.
        CPanelTreeNode root = new CPanelTreeNode("root", "JPanel");
        root.setLayoutType("FlowLayout");
        // The field number binds the field to this pool key.
        field.setFieldNumber(key);
        root.add(field);
        CPanelDialog dialog = new CPanelDialog();
        // The handler class is named, not instantiated, so the dialog creates it itself.
        dialog.setHandlerClassName("candle.kjr.panel.CPanelBaseHandler");
        dialog.setMainWindow(root);
        return dialog;
    }

    @Test
    public void defaultButtonShowsTheDefaultsOnItsOwnPanel()
    {
        CPanelDialog dialog = dialogOf(new CPanelTreeNode("nameField", "JTextField"), "name");
        // Created with the button flag set, which the DEFAULT_DEFAULT_BUTTON lookup below needs.
        dialog.create(new Hashtable(), true);
        CPanel first = dialog.getTopPanel();
        // Calling create again on the same dialog gives a separate panel, which then gets its own
        // pool.
        dialog.create(new Hashtable(), true);          // a second panel of the same dialog
        CPanel second = dialog.getTopPanel();
        PanelDataPool pool = pool();
        first.setData(pool);
        second.setData(pool());

        JTextField name = (JTextField) first.getComponent("nameField");
        name.setText("typed");
        ((JButton) first.getComponent("DEFAULT_DEFAULT_BUTTON")).doClick();
        assertEquals("nobody", name.getText());
        // The default shown by the button reaches the pool only through this getData.
        first.getData();
        assertEquals("nobody", pool.getCurrentValue("name"));
        assertEquals("Alice", ((JTextField) second.getComponent("nameField")).getText());
    }

    @Test
    public void aFieldWithoutInitialValueShowsItsDefault()
    {
        CPanel panel = sample(false);
        PanelDataPool pool = new PanelDataPool();
        pool.setDefaultValue("name", "fallback");
        // With no initial value for "name", setData falls back to the default.
        panel.setData(pool);
        assertEquals("fallback", ((JTextField) panel.getComponent("nameField")).getText());
    }

    @Test
    public void anOversizeValueIsCutAtACharacterBoundary()
    {
        // The fixed-length field is bound to "note", and the dialog is created without buttons.
        CPanelDialog dialog = dialogOf(new CPanelTreeNode("note", "FixedLengthTextField"), "note");   // 32 bytes at most
        dialog.create(new Hashtable(), false);

        // Twenty two-byte characters make 40 bytes, over the field's limit.
        String value = "\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9";   // 40 bytes
        PanelDataPool pool = new PanelDataPool();
        pool.setInitialValue("note", value);
        dialog.getTopPanel().setData(pool);
        JTextField field = (JTextField) dialog.getTopPanel().getComponent("note");
        // The cut keeps 14 whole characters (28 bytes) and never splits a character; with the
        // four-character marker that makes 32.
        assertEquals(value.substring(0, 14) + " ...", field.getText());          // 28 bytes and the marker
        // The tool tip carries the full value, so nothing shown is lost.
        assertEquals(value, field.getToolTipText());
        dialog.getTopPanel().getData();                                           // saved without an edit
        // An unedited field gives back its original value, not the shortened text it shows.
        assertEquals(value, pool.getCurrentValue("note"));
    }

    @Test
    public void aStoredSelectionNoLongerListedSelectsNothingElse()
    {
        CPanel panel = sample(false);
        ((JList) panel.getComponent("itemList")).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        PanelDataPool pool = new PanelDataPool();
        pool.setInitialValue("item", new Object[] { "z", "gone" });
        panel.setData(pool);
        // Of the stored "z" and "gone", only "z" is listed, at index 2; the missing entry is
        // skipped and nothing else is selected in its place.
        assertArrayEquals(new int[] { 2 }, ((JList) panel.getComponent("itemList")).getSelectedIndices());
    }

    @Test
    public void aDefinitionThatCannotBeBuiltIsReported()
    {
        // The definition is an unclosed tag, so parsing cannot finish.
        XML_RunParser parser = new XML_RunParser(new ByteArrayInputStream("<Dialog>".getBytes()));
        // A failed parse is reported through parseWasSuccessful rather than as an exception from
        // the constructor.
        assertFalse(parser.parseWasSuccessful());
    }

    @Test
    public void panelsAreGroupedInTabs()
    {
        // Paths are relative to the bundle, and each definition becomes one tab in the given
        // order.
        CPanelGroup group = new CPanelGroup(KjrBundle.getBundle(), new Object[] { "panels/Sample.xml", "panels/layouts.xml" }, false);
        JTabbedPane tabs = group.getTabbedPane();
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sample", tabs.getTitleAt(0));
        // The tab title and tool tip come from the definition of the first panel.
        assertEquals("A sample panel", tabs.getToolTipTextAt(0));

        PanelDataPool pool = pool();
        // setData and getData on the group reach the fields inside the tabs.
        group.setData(pool);
        CPanel sample = (CPanel) tabs.getComponentAt(0);
        ((JTextField) sample.getComponent("nameField")).setText("Carol");
        group.getData();
        assertEquals("Carol", pool.getCurrentValue("name"));
        JFrame frame = new JFrame();
        frame.add(tabs);
        frame.pack();                                // laid out: the handlers then decide
        assertTrue(group.isValid());
        frame.dispose();
        // cleanup comes last, after the frame holding the tabs is disposed.
        group.cleanup();
    }

    @Test
    public void serializedPanelsLoadWithAndWithoutButtons() throws Exception
    {
        File dir = folder.newFolder();
        // A copy of Sample.xml is put in a fresh folder so the serializer has a file to work on.
        Files.copy(getClass().getResourceAsStream(PANELS + "Sample.xml"), new File(dir, "Sample.xml").toPath());
        // The serializer is given the folder and writes Sample.ser next to the XML file, as the
        // next line expects.
        XMLPanelSerializer.main(new String[] { dir.getPath() });
        File ser = new File(dir, "Sample.ser");

        // Loaded without buttons, so there is no reset button to find.
        CPanel plain = new XML_RunParser(new FileInputStream(ser), null, false, true).getPanel();
        assertTrue(plain.getComponent("nameField") instanceof JTextField);
        assertNull(plain.getComponent("DEFAULT_RESET_BUTTON"));

        // The same .ser file, loaded through PanelLoader with buttons on, gets the reset and
        // default buttons.
        CPanel withButtons = new PanelLoader().getPanelFromFile(new FileInputStream(ser), null, true, true);
        PanelDataPool pool = pool();
        withButtons.setData(pool);
        JTextField name = (JTextField) withButtons.getComponent("nameField");
        name.setText("changed");
        ((JButton) withButtons.getComponent("DEFAULT_RESET_BUTTON")).doClick();
        assertEquals("Alice", name.getText());
        ((JButton) withButtons.getComponent("DEFAULT_DEFAULT_BUTTON")).doClick();
        // After the default button, the pool's current value is already "nobody" without a getData
        // call.
        assertEquals("nobody", pool.getCurrentValue("name"));
    }

    /** A producer of the application's own component type. */
    static class GaugeProducer extends CPanelComponentProducer
    {
        /**
         * The tree node, dialog, nesting flag and panel are all ignored; each call returns a new
         * progress bar.
         */
        public JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean nested, CPanel panel)
        {
            return new JProgressBar();
        }
    }

    /**
     * It stands in for the text field producer and returns a label showing the node's name, so the
     * test can tell which producer built the field.
     */
    static class LabelFieldProducer extends CPanelComponentProducer
    {
        /**
         * The node's name becomes the label text; the dialog, nesting flag and panel are unused.
         */
        public JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean nested, CPanel panel)
        {
            return new JLabel(node.getName());
        }
    }

    @Test
    public void handMadeTreesWithCustomProducersAndSavedBack() throws Exception
    {
        CPanelTreeNode root = new CPanelTreeNode("root", "JPanel");
        root.setLayoutType("FlowLayout");
        // "Gauge" is a type that only the producer registered below can build.
        root.add(new CPanelTreeNode("gauge", "Gauge"));
        CPanelTreeNode field = new CPanelTreeNode("field", "JTextField");
        field.setFieldNumber("name");
        root.add(field);

        CPanelDialog dialog = new CPanelDialog();
        // Producers are registered by component type name; the second one overrides the JTextField
        // type.
        dialog.add(new GaugeProducer(), "Gauge");
        dialog.add(new LabelFieldProducer(), "JTextField");
        dialog.setMainWindow(root);
        // Creating the dialog makes it choose a producer for each node by its type.
        dialog.create(new Hashtable(), false);
        assertTrue(dialog.getTopPanel().getComponent("gauge") instanceof JProgressBar);
        assertTrue(dialog.getTopPanel().getComponent("field") instanceof JLabel);

        dialog.remove("JTextField");                 // the built-in producer comes back
        dialog.create(new Hashtable(), false);
        assertTrue(dialog.getTopPanel().getComponent("field") instanceof JTextField);

        File saved = folder.newFile("saved.xml");
        FileWriter writer = new FileWriter(saved);
        // save writes the tree as XML starting at indent 0; the dialog is passed along with it.
        root.save(writer, 0, dialog);
        writer.close();
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The expected attribute order is type, then layout, then name.
        assertTrue(xml, xml.contains("<Component type=\"JPanel\" layout=\"FlowLayout\" name=\"root\""));
        assertTrue(xml, xml.contains("<Component type=\"JTextField\" name=\"field\""));
        assertTrue(xml, xml.contains("fieldNumber=\"name\""));

        File exported = folder.newFile("exported.java");
        writer = new FileWriter(exported);
        // exportDefinitions writes Java source that declares a field per component and looks each
        // one up on the panel by name.
        root.exportDefinitions(writer);
        writer.close();
        String java = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
        assertTrue(java, java.contains("private   JTextField  _field = null;"));
        assertTrue(java, java.contains("_field = (JTextField)(tPanel.getComponent(\"field\"));"));

        // cleanup is called after the tree has been saved and exported.
        dialog.cleanup();
    }

    @Test
    public void aCopiedNodeKeepsItsOwnGrid()
    {
        CPanelTreeNode node = new CPanelTreeNode("field", "JTextField");
        // The copy constructor must not share grid settings with the node it copies.
        CPanelTreeNode copy = new CPanelTreeNode(node);
        copy.set_gridx("3");
        copy.addAttribute("gridy", "2");
        // The original keeps its default grid values after both ways of changing the copy.
        assertArrayEquals(new int[] { 0, 0, 1, 1 }, node.getGridConstraints());
    }

    @Test
    public void aSavedTreeWithUnsetLayoutPositionAndQuotedTitleReloads() throws Exception
    {
        CPanelTreeNode root = new CPanelTreeNode("root", "JPanel");
        root.setLayoutType("BorderLayout");
        // The inner panel is added to a border layout with neither a layout of its own nor a
        // border position, and saving must still produce a file that parses.
        CPanelTreeNode inner = new CPanelTreeNode("inner", "JPanel");      // no layout, no border position
        root.add(inner);
        CPanelTreeNode label = new CPanelTreeNode("label", "JLabel");
        // The quotes, ampersand and angle brackets have to be escaped on save and restored on
        // load.
        label.setTitle("Say \"hi\" & <bye>");
        inner.add(label);

        File saved = folder.newFile("saved.xml");
        FileWriter writer = new FileWriter(saved);
        // save writes only the Component element, so the test wraps it in the Dialog element the
        // parser expects.
        writer.write("<Dialog>\n");
        root.save(writer, 0, new CPanelDialog());
        writer.write("</Dialog>\n");
        writer.close();
        // Reloading through the parser checks that the title survived escaping.
        CPanel panel = new XML_RunParser(new FileInputStream(saved)).getPanel();
        assertEquals("Say \"hi\" & <bye>", ((JLabel) panel.getComponent("label")).getText());
    }
}
