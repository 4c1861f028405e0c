/*
 * Drives the link wizard and its slides on a real Swing display, each test with a fresh owner
 * frame and FakeModel. Helpers run work on the event thread with invokeAndWait, find showing
 * components by type or name in the content tree, open the modal wizard through invokeLater and
 * poll until it shows, and answer option panes from a background thread that watches open dialogs.
 * The tests then assert on the current slide, button states and the fake model's calls log and
 * links. A test that expects an option pane must start answerOptionPane before the click, since
 * the click waits on the event thread until the modal pane closes.
 */
package candle.kjr.swing.wizard.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.kjr.help.HelpLoader;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.xml.XML_RunParser;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.swing.wizard.WizardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The link wizard over a fake application model (needs a display). */
public class LinkWizardTest
{
    /**
     * Parent of every wizard; one per test, as JUnit makes a new instance for each test method.
     */
    private final JFrame owner = new JFrame("application");
    private final FakeModel model = new FakeModel();

    @After
    public void close()
    {
        // Disposing a window also disposes the windows it owns, so a wizard left open by a failed
        // test is closed as well.
        owner.dispose();
    }

    static void edt(Runnable r) throws Exception
    {
        // Runs r on the event thread and waits; an empty runnable flushes events queued before it.
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth-first list of every descendant, each parent before its children; Swing components are
     * all Containers, so nested panels are reached.
     */
    static List<Component> all(Container parent)
    {
        List<Component> found = new ArrayList<Component>();
        for (Component c : parent.getComponents()) {
            found.add(c);
            if (c instanceof Container)
                found.addAll(all((Container) c));
        }
        return found;
    }

    static <T extends Component> T named(Container parent, Class<T> type, String name)
    {
        // Only showing components count, so a hidden slide's component with the same name is
        // skipped; the first match in depth-first order wins, else null.
        for (Component c : all(parent))
            if (type.isInstance(c) && c.isShowing() && name.equals(c.getName()))
                return type.cast(c);
        return null;
    }

    static <T extends Component> T showing(Container parent, Class<T> type)
    {
        // First showing component of the type in depth-first order, or null.
        for (Component c : all(parent))
            if (type.isInstance(c) && c.isShowing())
                return type.cast(c);
        return null;
    }

    /** A component of the slide's panel, by its name in the panel definition. */
    static <T extends Component> T field(WizardDialog wizard, Class<T> type, String name)
    {
        // Asks each showing CPanel for its component by that name and returns the first of the
        // right type, or null.
        for (Component c : all(wizard.getContentPane()))
            if (c instanceof CPanel && c.isShowing() && type.isInstance(((CPanel) c).getComponent(name)))
                return type.cast(((CPanel) c).getComponent(name));
        return null;
    }

    static JButton button(WizardDialog wizard, String name)
    {
        // Wizard buttons are named "WizardDialog._" plus their role, e.g. "WizardDialog._next".
        return named(wizard.getContentPane(), JButton.class, "WizardDialog._" + name);
    }

    /** Shows the modal wizard as the application does, and waits for it. */
    static void open(final WizardDialog wizard) throws Exception
    {
        // setVisible on a modal dialog does not return until the dialog closes, so it is queued
        // with invokeLater instead of being waited on.
        SwingUtilities.invokeLater(() -> wizard.setVisible(true));
        // Polls up to 100 times at 50 ms, about five seconds, then flushes the event queue so the
        // work queued while opening has run.
        for (int i = 0; i < 100 && !wizard.isShowing(); i++)
            Thread.sleep(50);
        edt(() -> { });
    }

    static void click(final AbstractButton b) throws Exception
    {
        // doClick runs on the event thread; if it opens a modal pane, this call waits until the
        // pane is answered.
        edt(() -> b.doClick());
    }

    /** As the user: answers the next option pane with the value, keeping its message. */
    static List<Object> answerOptionPane(final Object value)
    {
        // Filled by the watcher thread; the caller passes it to waitFor.
        final List<Object> message = new ArrayList<Object>();
        new Thread() {
            public void run()
            {
                // Polls every 50 ms, up to 100 times, for a showing JDialog that holds a
                // JOptionPane.
                for (int i = 0; i < 100 && message.isEmpty(); i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing())
                            for (final Component c : all(((JDialog) w).getContentPane()))
                                if (c instanceof JOptionPane && message.isEmpty()) {
                                    message.add(((JOptionPane) c).getMessage());
                                    // Setting the value on the event thread closes a pane shown
                                    // through JOptionPane's dialog methods and hands that value to
                                    // the code that opened it.
                                    SwingUtilities.invokeLater(() -> ((JOptionPane) c).setValue(value));
                                }
                    // An interrupt only ends this wait early; polling goes on.
                    try { Thread.sleep(50); } catch (InterruptedException e) { }
                }
            }
        }.start();
        return message;
    }

    static void waitFor(List<Object> answered) throws Exception
    {
        // Waits up to about five seconds for the watcher to record a message, then flushes the
        // events the answer queued.
        for (int i = 0; i < 100 && answered.isEmpty(); i++)
            Thread.sleep(50);
        edt(() -> { });
    }

    /** A slide of a plain wizard that records what happens to it. */
    static class Page extends Slide
    {
        /**
         * Tests clear active to make the wizard skip this slide, and clear ready to make prepare
         * refuse entry.
         */
        boolean active = true;
        boolean ready = true;

        Page(WizardDialog wizard, String label) { super(wizard, label); }
        public boolean isActive() { return active; }
        public boolean prepare() { return ready; }
        public void synchronize(JButton delete, JButton back, JButton next, JButton finish) { }
    }

    @Test
    public void wizardWalksItsActiveSlides() throws Exception
    {
        // The loader records each URL it is asked for, so the help button's request can be
        // checked.
        final List<String> help = new ArrayList<String>();
        HelpManager.initialize(new HelpLoader() {
            public void loadTopic(String url, String name) { help.add(url); }
            public void loadTopic(String url, String name, String maxPane) { help.add(url); }
        });
        final WizardDialog wizard = new WizardDialog(owner, "Plain", null) { };
        final Page one = new Page(wizard, "one"), two = new Page(wizard, "two"), three = new Page(wizard, "three");
        two.active = false;
        // Slides are added on the event thread before showing; two is already inactive.
        edt(() -> { wizard.addSlide(one); wizard.addSlide(two); wizard.addSlide(three); });
        open(wizard);
        assertSame(one, wizard.getCurrentSlide());
        assertFalse(button(wizard, "back").isEnabled());
        // On the first slide back and finish are disabled.
        assertFalse(button(wizard, "finish").isEnabled());

        // prepare is asked of the slide being entered, so three refusing keeps the wizard on one.
        three.ready = false;
        click(button(wizard, "next"));                  // prepare() refuses: stays
        assertSame(one, wizard.getCurrentSlide());
        three.ready = true;
        click(button(wizard, "next"));                  // the inactive slide is skipped
        assertSame(three, wizard.getCurrentSlide());
        assertTrue(button(wizard, "finish").isEnabled() && !button(wizard, "next").isEnabled());
        click(button(wizard, "back"));
        assertSame(one, wizard.getCurrentSlide());

        click(button(wizard, "help"));
        assertTrue(help.toString(), help.get(0).endsWith("linkwizard.htm"));

        click(button(wizard, "next"));
        // Removing a slide placed before the current one must leave three current.
        edt(() -> wizard.removeSlide(one));              // a slide before the one shown
        assertSame(three, wizard.getCurrentSlide());

        // Closing the window by its close event must end the wizard as Cancel does.
        edt(() -> wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING)));   // acts as Cancel
        assertFalse(wizard.isShowing());
    }

    LinkWizard openOnSource() throws Exception
    {
        final LinkWizard[] wizard = new LinkWizard[1];
        // Built on the event thread for the fake source, with null for the last two arguments.
        edt(() -> wizard[0] = new LinkWizard(owner, model.workplace, model.source, null, null));
        open(wizard[0]);
        return wizard[0];
    }

    static void type(final JTextField field, final String text) throws Exception
    {
        // setText runs on the event thread, so document listeners fire there before the next step.
        edt(() -> field.setText(text));
    }

    @Test
    public void aNewLinkIsStoredWithTheNextFreeId() throws Exception
    {
        final LinkWizard wizard = openOnSource();
        final JList links = named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList");
        assertEquals(3, links.getModel().getSize());                 // Define New Link, Existing, Other
        // Index 0 is the new-link entry, which puts the wizard in add mode.
        edt(() -> links.setSelectedIndex(0));
        assertTrue(wizard.isAddMode());
        click(button(wizard, "next"));

        JTextField name = field(wizard, JTextField.class, "nameField");
        assertFalse("no name yet", button(wizard, "next").isEnabled());
        // A name made only of spaces still counts as no name.
        type(name, "   ");
        assertFalse(button(wizard, "next").isEnabled());
        type(name, "Disk link");
        type(field(wizard, JTextField.class, "descriptionField"), "to the disks");
        assertTrue(button(wizard, "next").isEnabled());
        click(button(wizard, "next"));

        assertFalse("no target yet", button(wizard, "next").isEnabled());
        // The fake's Pick button stores the target and view and makes the slide resync, which
        // enables next.
        click(named(wizard.getContentPane(), JButton.class, "pickTarget"));
        assertEquals("Table view", model.target.view);
        click(button(wizard, "next"));

        final JTextArea expression = field(wizard, JTextArea.class, "expressionText");
        edt(() -> expression.setText("cpu > 90"));
        click(button(wizard, "finish"));

        assertFalse(wizard.isShowing());
        // addLink returns 2 for id 1, which is in usedIds, and the wizard then tries 2, which is
        // free.
        assertEquals(Arrays.asList("add 1", "add 2"), model.calls);   // 1 was taken
        // The stored link has id 2 and keeps the typed description, the picked target and the
        // expression text.
        FakeModel.Link stored = model.link("Disk link");
        assertEquals(Integer.valueOf(2), stored.getId());
        assertEquals("to the disks", stored.getDescription());
        assertEquals(model.target.getId(), stored.getTargetId());
        assertEquals("cpu > 90", stored.expression.text);
    }

    @Test
    public void anExistingLinkIsRenamedOrDeleted() throws Exception
    {
        final LinkWizard wizard = openOnSource();
        final JList links = named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList");
        edt(() -> links.setSelectedIndex(1));                         // Existing
        // Selecting an existing link leaves add mode and puts its name into the wizard's title.
        assertFalse(wizard.isAddMode());
        assertTrue(wizard.getTitle(), wizard.getTitle().contains("Existing"));
        click(button(wizard, "next"));

        JTextField name = field(wizard, JTextField.class, "nameField");
        assertEquals("Existing", name.getText());
        type(name, "Other");                                          // another link's name
        // Started before the click, since the click waits while the modal warning is open.
        List<Object> refused = answerOptionPane(Integer.valueOf(JOptionPane.OK_OPTION));
        click(button(wizard, "next"));
        waitFor(refused);
        // The warning names the clashing link, and the wizard stays on the name slide.
        assertTrue(refused.toString(), refused.get(0).toString().contains("Other"));
        assertSame(name, field(wizard, JTextField.class, "nameField"));   // still on the name slide

        type(name, "Renamed");
        click(button(wizard, "next"));
        assertTrue(field(wizard, JTextArea.class, "expressionText") != null);
        click(button(wizard, "finish"));
        // A unique name passes; finish on an existing link calls replaceLink once with the new
        // name and never addLink.
        assertEquals(Arrays.asList("replace Renamed"), model.calls);

        // A second wizard over the same model; its list holds the new-link entry, the renamed link
        // and Other, so index 2 is Other.
        final LinkWizard again = openOnSource();
        final JList list = named(again.getContentPane(), JList.class, "LinkListSlide.linkList");
        edt(() -> list.setSelectedIndex(2));                          // Other
        assertTrue(button(again, "delete").isEnabled());
        // Answers the delete confirmation with yes.
        List<Object> asked = answerOptionPane(Integer.valueOf(JOptionPane.YES_OPTION));
        click(button(again, "delete"));
        waitFor(asked);
        assertTrue(model.calls.contains("remove Other"));
        // Looked up again, as the list is rebuilt after removeLink: the new-link entry and the one
        // remaining link make 2.
        JList reset = named(again.getContentPane(), JList.class, "LinkListSlide.linkList");
        assertEquals(2, reset.getModel().getSize());
        click(button(again, "cancel"));
        assertFalse(again.isShowing());
    }

    @Test
    public void aWorkplaceWithoutALinkListLeavesTheListEmpty() throws Exception
    {
        final LinkWizard wizard = openOnSource();
        final JList list = named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList");
        edt(() -> list.setSelectedIndex(2));                          // Other
        model.noLinkList = true;                                      // none after the change
        List<Object> asked = answerOptionPane(Integer.valueOf(JOptionPane.YES_OPTION));
        click(button(wizard, "delete"));
        waitFor(asked);
        // With getLinkList returning null, no list is shown and next stays disabled.
        assertNull(named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList"));
        assertFalse(button(wizard, "next").isEnabled());
        click(button(wizard, "cancel"));
        assertFalse(wizard.isShowing());
    }

    @Test
    public void finishOnTheNameSlideRefusesAnotherLinksName() throws Exception
    {
        final LinkWizard wizard = openOnSource();
        final JList links = named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList");
        edt(() -> links.setSelectedIndex(1));                         // Existing
        click(button(wizard, "next"));

        JTextField name = field(wizard, JTextField.class, "nameField");
        type(name, "Other");                                          // another link's name
        List<Object> refused = answerOptionPane(Integer.valueOf(JOptionPane.OK_OPTION));
        // Finish runs the same name check as next: it warns, stores nothing and stays on the
        // slide.
        click(button(wizard, "finish"));
        waitFor(refused);
        assertTrue(refused.toString(), !refused.isEmpty() && refused.get(0).toString().contains("Other"));
        assertTrue(model.calls.isEmpty());
        assertSame(name, field(wizard, JTextField.class, "nameField"));   // still on the name slide

        type(name, "Renamed");
        click(button(wizard, "finish"));
        assertEquals(Arrays.asList("replace Renamed"), model.calls);
    }

    @Test
    public void aGivenLinkOpensSelected() throws Exception
    {
        final LinkWizard[] wizard = new LinkWizard[1];
        // Opening on a link rather than a source preselects that link in the list.
        edt(() -> wizard[0] = new LinkWizard(owner, model.workplace, model.link("Other"), null, null));
        open(wizard[0]);
        JList links = named(wizard[0].getContentPane(), JList.class, "LinkListSlide.linkList");
        assertSame(model.link("Other"), links.getSelectedValue());
        click(button(wizard[0], "next"));
        assertEquals("Other", field(wizard[0], JTextField.class, "nameField").getText());
        type(field(wizard[0], JTextField.class, "descriptionField"), "edited");
        click(button(wizard[0], "finish"));
        assertEquals(Arrays.asList("replace Other"), model.calls);
        // replaceLink only logs, so this description can only have come from the wizard editing
        // the link object.
        assertEquals("edited", model.link("Other").getDescription());
    }

    @Test
    public void expressionBuilderInsertsTestsAndClearsTerms() throws Exception
    {
        final LinkWizard wizard = openOnSource();
        final JList links = named(wizard.getContentPane(), JList.class, "LinkListSlide.linkList");
        edt(() -> links.setSelectedIndex(1));
        click(button(wizard, "next"));
        // The kept name is valid, so the second next leads from the name slide to the expression
        // slide.
        click(button(wizard, "next"));
        final JTextArea text = field(wizard, JTextArea.class, "expressionText");
        // The first showing tree is the term tree the fake expression built.
        final JTree terms = showing(wizard.getContentPane(), JTree.class);
        FakeModel.Expression expression = model.link("Existing").expression;

        edt(() -> terms.setSelectionRow(1));                          // "cpu", a leaf under the hidden root
        // Selecting a term inserts it; the fake appends "cpu" to its text and the text area shows
        // it.
        assertEquals("cpu", text.getText());
        JButton shortcut = null;
        // The shortcut is found by its tooltip, "term cpu", the second item of the pair insertTerm
        // returned.
        for (Component c : all(wizard.getContentPane()))
            if (c instanceof JButton && c.isVisible() && "term cpu".equals(((JButton) c).getToolTipText()))
                shortcut = (JButton) c;
        assertTrue("a shortcut button for the term", shortcut != null);

        edt(() -> text.append(" > 90"));
        assertEquals("cpu > 90", expression.text);                    // typing re-parses
        List<Object> shown = answerOptionPane(Integer.valueOf(JOptionPane.OK_OPTION));
        click(field(wizard, JButton.class, "testButton"));
        waitFor(shown);
        // evaluate accepted "cpu > 90", and its result "true" is the pane's message.
        assertEquals("true", shown.get(0));

        // "cpu >" fails the fake's pattern, so evaluate throws and the pane shows the wizard's
        // syntax error text instead.
        edt(() -> text.setText("cpu >"));
        shown = answerOptionPane(Integer.valueOf(JOptionPane.OK_OPTION));
        click(field(wizard, JButton.class, "testButton"));
        waitFor(shown);
        assertEquals("The expression has a syntax error.", shown.get(0));

        click(shortcut);                                              // the shortcut inserts its term again
        // The shortcut's term is appended right after the existing text, with no space.
        assertEquals("cpu >cpu", expression.text);
        click(field(wizard, JButton.class, "clearButton"));
        // Clear empties both the text area and the expression's own text.
        assertEquals("", text.getText());
        assertEquals("", expression.text);
        click(button(wizard, "cancel"));
    }

    @Test
    public void filtersSlideEditsTheLinksFilters() throws Exception
    {
        FakeModel.Link link = model.link("Existing");
        FakeModel.Filter cpu = new FakeModel.Filter();
        cpu.setAttribute(new FakeModel.Attribute("cpu"));
        cpu.setOperator(6);
        cpu.setValue("90");
        cpu.setConnector(2);
        FakeModel.Filter disk = new FakeModel.Filter();
        disk.setAttribute(new FakeModel.Attribute("disk"));
        disk.setOperator(1);
        disk.setValue("full");
        link.filters.add(cpu);
        link.filters.add(disk);

        // The filters slide is tried on its own in a plain wizard.
        final WizardDialog wizard = new WizardDialog(owner, "Filters", null) { };
        final LinkFiltersSlide[] slide = new LinkFiltersSlide[1];
        edt(() -> {
            slide[0] = new LinkFiltersSlide(wizard, model.workplace, link, null);
            wizard.addSlide(slide[0]);
        });
        open(wizard);
        final JTable table = showing(wizard.getContentPane(), JTable.class);
        // Column 1 shows each filter's attribute through its toString.
        assertEquals("cpu", table.getValueAt(0, 1).toString());
        assertEquals("disk", table.getValueAt(1, 1).toString());

        edt(() -> table.setRowSelectionInterval(0, 0));
        // Selecting a row enables the new button.
        assertTrue(named(wizard.getContentPane(), JButton.class, "LinkFiltersSlide.newButton").isEnabled());
        click(named(wizard.getContentPane(), JButton.class, "LinkFiltersSlide.downButton"));   // disk first
        assertEquals("disk", table.getValueAt(0, 1).toString());
        click(named(wizard.getContentPane(), JButton.class, "LinkFiltersSlide.newButton"));    // a blank row before cpu
        assertNull(table.getValueAt(1, 1));
        // Trace: down moves cpu to row 1, new puts a blank row at 1 and pushes cpu to 2, delete
        // removes the blank, leaving cpu at 1, and up brings it back to 0.
        click(named(wizard.getContentPane(), JButton.class, "LinkFiltersSlide.deleteButton"));
        assertEquals("cpu", table.getValueAt(1, 1).toString());
        click(named(wizard.getContentPane(), JButton.class, "LinkFiltersSlide.upButton"));
        assertEquals("cpu", table.getValueAt(0, 1).toString());

        // getFilters follows the table order: cpu first with all its values intact, disk second.
        List filters = slide[0].getFilters();
        assertEquals(2, filters.size());
        FakeModel.Filter first = (FakeModel.Filter) filters.get(0);
        assertEquals("cpu", first.getAttribute().toString());
        assertEquals(6, first.getOperator());
        assertEquals("90", first.getValue());
        assertEquals(2, first.getConnector());
        assertEquals(1, ((FakeModel.Filter) filters.get(1)).getOperator());
        click(button(wizard, "cancel"));
    }

    @Test
    public void instructionPanelShowsTheWorkplacesInformation()
    {
        // A minimal panel definition with the instruction handler and one InfoPanel; the context
        // supplies the workplace and the info id.
        String xml = "<Dialog><HandlerClass className=\"candle.kjr.swing.InstructionPanelHandler\"/>"
                   + "<Component type=\"JPanel\" name=\"top\" layout=\"BorderLayout\">"
                   + "<Component type=\"InfoPanel\" name=\"instructionText\" borderPosition=\"Center\"/>"
                   + "</Component></Dialog>";
        Hashtable context = new Hashtable();
        context.put("workplace", model.workplace);
        context.put("infoId", "kfw.slide.linkdefine");
        CPanel panel = new XML_RunParser(new ByteArrayInputStream(xml.getBytes()), context, false).getPanel();
        // The fake's makeInformationPanel returns a JLabel reading "info " plus the id, and that
        // label is what the panel holds under the name instructionText.
        assertEquals("info kfw.slide.linkdefine", ((javax.swing.JLabel) panel.getComponent("instructionText")).getText());
    }
}
