/*
 * Drives the trace options dialog through its buttons. The test checks that OK applies the edited
 * filter text to Client, that picking list entries rewrites the text, that Cancel leaves the
 * filter as it was, and that Help asks the help manager for the options topic. All the Swing work
 * runs inside invokeAndWait, and the help check runs after it returns.
 */
package candle.kjr.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.kjr.help.HelpLoader;
import candle.kjr.help.HelpManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The trace options dialog, driven through its buttons (needs a display). */
public class TraceOptionsDialogTest
{
    @Test
    public void okAppliesCancelKeepsHelpOpensTheTopic() throws Exception
    {
        Client.setLocalTrace(null);
        // Starts from a known filter, because the new dialog must show the current Client.params()
        // in its text field.
        Client.setParams("ALL");
        final List<String> shown = new ArrayList<String>();
        // This stub loader only records the requested topic URLs, so the help request can be
        // checked without opening a browser.
        HelpManager.initialize(new HelpLoader() {
            public void loadTopic(String topicURL, String topicName) { shown.add(topicURL); }
            public void loadTopic(String topicURL, String topicName, String maxPane) { shown.add(topicURL); }
        });

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                Frame frame = new Frame();
                // The dialog is created non-modal, so doClick returns and the assertions that
                // follow run on the same event-dispatch thread.
                TraceOptionsDialog dialog = new TraceOptionsDialog(frame, false);
                assertEquals("ALL", dialog.paramText.getText());
                dialog.paramText.setText("ERROR (UNIT:Client FLOW)");
                dialog.okButton.doClick();
                assertEquals("ERROR (UNIT:Client FLOW)", Client.params());

                dialog = new TraceOptionsDialog(frame, false);
                dialog.paramList.setSelectedIndex(2);          // NONE empties the text
                assertEquals("", dialog.paramText.getText());
                // Index 0 fills the text with ERROR. Cancel must then leave the filter that OK
                // applied earlier.
                dialog.paramList.setSelectedIndex(0);
                assertEquals("ERROR", dialog.paramText.getText());
                dialog.cancelButton.doClick();
                assertEquals("ERROR (UNIT:Client FLOW)", Client.params());

                dialog.helpButton.doClick();
                frame.dispose();
            }
        });
        // Checked after invokeAndWait returns: the help button must have made exactly one request,
        // for the options anchor of trace.htm.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).endsWith("candle/fw/resources/help/trace.htm#options"));
    }
}
