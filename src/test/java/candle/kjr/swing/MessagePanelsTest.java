/*
 * Tests the message chooser and sender panels, the name/value editor panel and its dialog, and the
 * entry-assist dialog. Each message is a DefaultParameterizedMessage made from a name, a pattern
 * with {n} placeholders and an Array of Pair entries. messages and parameters build fresh copies
 * of these for each test. A modal dialog blocks the call that opens it, so answerDialog starts a
 * polling thread before the dialog opens. When the dialog appears, the poller queues an answer on
 * the event thread; values is the usual answer and fills the table and presses a button. The
 * test's assertions run after the opening call returns.
 */
package candle.kjr.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.kjr.model.ParameterizedMessage;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The message chooser and sender, the name/value editor and the entry-assist dialog (needs a display). */
public class MessagePanelsTest extends InFrameTest
{

    /**
     * Pairs consecutive arguments as name and value, so it needs an even count: ("a", "1", "b",
     * "2") gives a→1 and b→2. A value may be null.
     */
    static Array parameters(String... namesAndValues)
    {
        Array parameters = new Array();
        for (int i = 0; i < namesAndValues.length; i += 2)
            parameters.add(new Pair(namesAndValues[i], namesAndValues[i + 1]));
        return parameters;
    }

    /**
     * Returns three messages in a fixed order, and the tests select them by index: 0 has values
     * for both placeholders, 1 has no parameters, and 2 has one parameter whose value is null.
     */
    static Vector messages()
    {
        Vector messages = new Vector();
        messages.add(new DefaultParameterizedMessage("Greeting", "Hello {0}, you have {1} alerts", parameters("user", "Ann", "count", "3")));
        messages.add(new DefaultParameterizedMessage("Plain", "Nothing to fill", new Array()));
        messages.add(new DefaultParameterizedMessage("Open", "Ticket {0} opened", parameters("ticket", null)));
        return messages;
    }

    /**
     * Returns the first component of the requested type in depth-first order, cast to that type,
     * or null.
     */
    static <T extends Component> T find(Container parent, Class<T> type)
    {
        for (Component c : FieldsTest.allComponents(parent))
            if (type.isInstance(c))
                return type.cast(c);
        return null;
    }

    /** As the user, on the next dialog of the given type: runs the answer on the event thread. */
    static void answerDialog(final Class<? extends JDialog> type, final java.util.function.Consumer<JDialog> answer)
    {
        // Polls from its own thread, so it keeps running while the test thread is blocked in the
        // call that opened the dialog. It tries 100 times at 50 ms, about five seconds, and then
        // gives up without any sign.
        new Thread() {
            public void run()
            {
                for (int i = 0; i < 100; i++) {
                    // The isShowing check skips a hidden dialog of the same type left from an
                    // earlier step, which getWindows can still return.
                    for (final Window w : Window.getWindows())
                        if (type.isInstance(w) && w.isShowing()) {
                            // Queues the answer on the event thread, where Swing components must
                            // be touched. The polling thread then ends.
                            SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
                            return;
                        }
                    try { Thread.sleep(50); } catch (InterruptedException e) { }
                }
            }
        }.start();
    }

    /** Sets the value column of the dialog's table and presses the named button. */
    static java.util.function.Consumer<JDialog> values(final String button, final String... values)
    {
        // Writes values[i] into row i, column 1, the value column, so rows past the end of values
        // keep their old value. It then clicks every button whose text equals the given label.
        return dialog -> {
            JTable table = find(dialog.getContentPane(), JTable.class);
            for (int row = 0; row < values.length; row++)
                table.setValueAt(values[row], row, 1);
            for (Component c : FieldsTest.allComponents(dialog.getContentPane()))
                if (c instanceof JButton && ((JButton) c).getText().equals(button))
                    ((JButton) c).doClick();
        };
    }

    @Test
    public void chooserShowsTheFilledMessageAndSendsTypedText() throws Exception
    {
        // Records every message the chooser reports, in order, so later steps can read them by
        // index.
        MessageChooserPanel chooser = new MessageChooserPanel("Messages", messages());
        final List<ParameterizedMessage> chosen = new ArrayList<ParameterizedMessage>();
        chooser.addMessageListener(new MessageListener() {
            public void messageChosen(ParameterizedMessage m) { chosen.add(m); }
        });
        show(chooser);
        // On construction, the first message is expected to be shown with its values already
        // filled in.
        assertEquals("Hello Ann, you have 3 alerts", chooser.getMessage());

        // Choosing index 1 reports the message without parameters, which becomes the first
        // recorded entry.
        find(chooser, JComboBox.class).setSelectedIndex(1);
        assertEquals("Nothing to fill", chooser.getMessage());
        assertEquals("Plain", chosen.get(0).getName());

        JTextArea text = find(chooser, JTextArea.class);
        text.setText("typed by hand");
        // Enter turns the typed text into a new message whose pattern is that text and which has
        // no parameters.
        Keys.press(text, KeyEvent.VK_ENTER, 0);
        assertEquals("typed by hand", chooser.getMessage());          // no newline added
        assertEquals("typed by hand", chosen.get(1).getPattern());
        assertEquals(0, chosen.get(1).getParameters().size());

        // After the list is replaced, the chooser is expected to show the first message of the new
        // list.
        chooser.setMessages(messages());
        assertEquals("Hello Ann, you have 3 alerts", chooser.getMessage());
    }

    @Test
    public void namesAndValuesSwapInTheMessageText()
    {
        ParameterizedMessage greeting = (ParameterizedMessage) messages().get(0);
        // The panel is built with an empty list and no frame; only the two replace methods are
        // used here.
        MessageChooserPanel chooser = new MessageChooserPanel("Messages", new Vector());
        JTextField target = new JTextField();
        // Writes the pattern into the target with each placeholder replaced by its parameter name.
        // Each name is highlighted, so two placeholders give two highlights.
        chooser.replaceValuesWithNamesInMessage(target, greeting);
        assertEquals("Hello user, you have count alerts", target.getText());
        assertEquals(2, target.getHighlighter().getHighlights().length);
        assertEquals("Hello Ann, you have 3 alerts", chooser.replaceNamesWithValuesInMessage(greeting));

        // In this pattern, a doubled quote is one literal quote, and quoted braces stay literal
        // text. The only parameter has a null value.
        ParameterizedMessage quoted = new DefaultParameterizedMessage("Q", "It''s '{'literal'}' {0}", parameters("who", null));
        chooser.replaceValuesWithNamesInMessage(target, quoted);
        assertEquals("It's {literal} who", target.getText());
        // The null value fills its placeholder with nothing, which leaves the trailing space.
        assertEquals("It's {literal} ", chooser.replaceNamesWithValuesInMessage(quoted));
    }

    @Test
    public void argumentsAreEditedInTheMessagesOwnPairs() throws Exception
    {
        final MessageChooserPanel chooser = new MessageChooserPanel("Messages", messages());
        show(chooser);
        // Keeps the message shown at the start, so the test can check that the editor writes into
        // this same object's pairs.
        ParameterizedMessage greeting = (ParameterizedMessage) chooser.getActionMessage();
        JButton editButton = null;
        for (Component c : FieldsTest.allComponents(chooser))
            if (c instanceof JButton && "Arguments...".equals(((JButton) c).getText()))
                editButton = (JButton) c;
        // Copies the button into a final local so the lambdas below can use it.
        final JButton arguments = editButton;

        // The poller has to start before the click. The click runs through invokeAndWait, and the
        // assertions right after it rely on the click returning only once the dialog is answered.
        answerDialog(NamedValueEditorDialog.class, values("OK", "Bob", "7"));
        SwingUtilities.invokeAndWait(() -> arguments.doClick());
        // The first pair's second field, its value, is changed in place within the message's own
        // Array.
        assertEquals("Bob", ((Pair) greeting.getParameters().at(0)).second);
        assertEquals("Hello Bob, you have 7 alerts", chooser.getMessage());

        // Cancel is pressed after the table was filled, and the message text must stay as OK left
        // it.
        answerDialog(NamedValueEditorDialog.class, values("Cancel", "Eve", "9"));
        SwingUtilities.invokeAndWait(() -> arguments.doClick());
        assertEquals("Hello Bob, you have 7 alerts", chooser.getMessage());

        // a message with an empty value opens the editor by itself
        answerDialog(NamedValueEditorDialog.class, values("OK", "T-42"));
        // The poller started above answers the editor that this selection is expected to open,
        // putting the value into its single row.
        SwingUtilities.invokeAndWait(() -> find(chooser, JComboBox.class).setSelectedIndex(2));
        assertEquals("Ticket T-42 opened", chooser.getMessage());
    }

    @Test
    public void nameValueEditorAloneWritesBackOnOk() throws Exception
    {
        // The panels and the dialog below all share these pairs, and the dialog's edits are read
        // back from them.
        Array pairs = parameters("host", "alpha", "port", "80");
        NamedValueEditorPanel readOnly = new NamedValueEditorPanel("Name", "Value", pairs, false);
        JTable table = find(readOnly, JTable.class);
        assertEquals("host", table.getValueAt(0, 0));
        // With false as the last argument, the value column is expected to be read-only.
        assertFalse(table.isCellEditable(0, 1));
        assertEquals("alpha", find(new NamedValueEditorPanel("", "Value", pairs, false), JTable.class).getValueAt(0, 1));

        // With true as the last argument, the value cells are editable. The owning JFrame is never
        // shown.
        final NamedValueEditorDialog dialog = new NamedValueEditorDialog(new JFrame(), true, "Values", "Name", "Value", pairs, true);
        assertTrue(find(dialog.getContentPane(), JTable.class).isCellEditable(1, 1));
        answerDialog(NamedValueEditorDialog.class, values("OK", "beta", "8080"));
        // setVisible(true) returns once the poller has pressed OK. The new values are then
        // expected in the pairs and the dialog hidden.
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
        assertEquals("beta", ((Pair) pairs.at(0)).second);
        assertEquals("8080", ((Pair) pairs.at(1)).second);
        assertFalse(dialog.isVisible());
    }

    @Test
    public void senderRunsOnlyWithADestination() throws Exception
    {
        Vector destinations = new Vector();
        destinations.add("server-a");
        destinations.add("server-b");
        final MessageSenderPanel sender = new MessageSenderPanel("Send", "Messages", "Destinations", messages(), destinations);
        show(sender);
        JButton run = null;
        for (Component c : FieldsTest.allComponents(sender))
            if (c instanceof JButton && ((JButton) c).getText().equals("Run"))
                run = (JButton) c;
        // The test expects the sender to start with a destination selected, so Run is enabled.
        assertTrue("a destination is selected at the start", run.isEnabled());

        final List<Object> read = new ArrayList<Object>();
        // Reads the sender's state inside the action event, so the recorded values are those at
        // the moment Run is pressed.
        sender.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                read.add(sender.getMessage());
                read.add(sender.getActionMessage().toString());
                read.add(java.util.Arrays.asList(sender.getSelectedDestinations()));
            }
        });
        JList targets = null;
        for (Component c : FieldsTest.allComponents(sender))
            if (c instanceof JList)
                targets = (JList) c;
        // With both destinations selected, the listener records three things: the filled text, the
        // action message's toString (which the test expects to be its name) and both destinations
        // in list order.
        targets.setSelectedIndices(new int[] { 0, 1 });
        run.doClick();
        assertEquals(java.util.Arrays.asList("Hello Ann, you have 3 alerts", "Greeting",
                                             java.util.Arrays.asList("server-a", "server-b")), read);

        // Run follows the selection: it is disabled with nothing selected and enabled again once
        // any destination is chosen.
        targets.clearSelection();
        assertFalse(run.isEnabled());
        targets.setSelectedIndex(1);
        assertTrue(run.isEnabled());
        // Disabling the panel disables Run as well. Enabling it again brings Run back, because a
        // destination is still selected.
        sender.setEnabled(false);
        assertFalse(run.isEnabled());
        assertFalse(sender.isEnabled());
        sender.setEnabled(true);
        assertTrue(run.isEnabled());
    }

    @Test
    public void entryAssistInsertsTheChosenValueAtTheCaret() throws Exception
    {
        final JTextField field = new JTextField("severity = ");
        show(field);
        // The handler supplies the two choices and wraps the chosen one in single quotes before it
        // is inserted.
        final EntryAssistDialog assist = new EntryAssistDialog(frame, new EntryAssistDialog.DataHandler() {
            public Vector getChoices(JTextComponent tc)
            {
                Vector choices = new Vector();
                choices.add("Critical");
                choices.add("Warning");
                return choices;
            }

            public String formatValue(Object value)
            {
                return "'" + value + "'";
            }
        });
        // The dialog listens for mouse events on the field; the double clicks below open it.
        field.addMouseListener(assist);
        // A point 20 pixels past the end of the text puts the caret at the end, vertically centred
        // in the field.
        final int end = field.getUI().modelToView(field, field.getText().length()).x + 20;
        final int middle = field.getHeight() / 2;

        // Chooses the second entry and confirms it with Enter. "'Warning'" is then expected at the
        // caret.
        answerDialog(EntryAssistDialog.class, dialog -> {
            JList choices = find(dialog.getContentPane(), JList.class);
            assertEquals(2, choices.getModel().getSize());
            choices.setSelectedIndex(1);
            Keys.press(choices, KeyEvent.VK_ENTER, 0);
        });
        Keys.click(field, end, middle, 2);
        assertEquals("severity = 'Warning'", field.getText());

        // Escape closes the dialog and leaves the text unchanged.
        answerDialog(EntryAssistDialog.class, dialog -> Keys.press(find(dialog.getContentPane(), JList.class), KeyEvent.VK_ESCAPE, 0));
        Keys.click(field, end, middle, 2);
        assertEquals("severity = 'Warning'", field.getText());
        assertFalse(assist.isVisible());

        // A double click on the first cell is expected to choose it, just as Enter does.
        answerDialog(EntryAssistDialog.class, dialog -> {
            JList choices = find(dialog.getContentPane(), JList.class);
            java.awt.Rectangle first = choices.getCellBounds(0, 0);
            choices.setSelectedIndex(0);
            Keys.click(choices, first.x + 5, first.y + 5, 2);
        });
        // The x position is worked out again because the text has grown. The new choice goes right
        // after the previous one, with no space between.
        Keys.click(field, field.getUI().modelToView(field, field.getText().length()).x + 20, middle, 2);
        assertEquals("severity = 'Warning''Critical'", field.getText());
    }
}
