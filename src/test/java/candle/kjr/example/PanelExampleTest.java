/*
 * Runs PanelExample's main, then on the Swing event thread finds its visible frame, types into the
 * name field and sends a window-closing event, as a user closing the window would. System.out is
 * swapped for a buffer, and the test checks that the printed name is the typed text. The untouched
 * fields must print the pool's initial values (true, 40, 90), not their defaults.
 */
package candle.kjr.example;

import static org.junit.Assert.assertTrue;

import candle.kjr.panel.CPanel;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The library's example, as its README command starts it (needs a display). */
public class PanelExampleTest
{
    @Test
    public void closingTheFramePrintsTheValuesTheUserLeft() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            PanelExample.main(new String[0]);
            // invokeAndWait returns only after the event-thread work is done, and dispatchEvent
            // delivers the close event synchronously, so the values have been printed before the
            // assertions run.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    JFrame frame = null;
                    for (Frame f : Frame.getFrames())
                        if (f.isShowing() && f instanceof JFrame)
                            frame = (JFrame) f;
                    // The example adds the panel as the first child of the content pane.
                    CPanel panel = (CPanel) frame.getContentPane().getComponent(0);
                    ((JTextField) panel.getComponent("nameField")).setText("typed by the user");
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
        finally {
            // Restored in finally, so a failure does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("name = typed by the user"));
        assertTrue(text, text.contains("enabled = true"));
        assertTrue(text, text.contains("level = 40"));
        assertTrue(text, text.contains("interval = 90"));
    }
}
