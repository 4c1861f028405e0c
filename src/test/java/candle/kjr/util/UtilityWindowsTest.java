/*
 * Drives Utility's message, prompt and confirm dialogs as a user would, checks its class-path and
 * relative-path helpers, and measures what TitleApplet paints. answer starts a background thread
 * that waits for the next visible JDialog holding a JOptionPane, records it, then sets the input
 * and the pressed option on the event thread, which closes the modal dialog and lets the blocked
 * Utility call return. Each answer must be started before the dialog call it answers. The frame
 * pushed onto Utility's stack becomes the dialogs' owner and is popped in a finally block.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Utility's message and prompt dialogs, its path helpers, and TitleApplet (needs a display). */
public class UtilityWindowsTest
{
    /**
     * Depth-first through the component tree, because a dialog holds its option pane inside nested
     * containers.
     */
    static JOptionPane findPane(Component c)
    {
        if (c instanceof JOptionPane)
            return (JOptionPane) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane pane = findPane(child);
                if (pane != null)
                    return pane;
            }
        return null;
    }

    /** As the user: waits for the next option pane, gives it input (if any) and presses value. */
    static Object[] answer(final Object input, final Object value)
    {
        // Slot 0 receives the dialog and slot 1 its pane; the array is returned empty and filled
        // by the thread while the test thread is blocked in the modal call.
        final Object[] shown = new Object[2];
        new Thread() {
            public void run()
            {
                // Polls for up to 100 × 50 ms = 5 s for the dialog to appear.
                for (int i = 0; i < 100 && shown[0] == null; i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && findPane(w) != null) {
                            shown[1] = findPane(w);
                            shown[0] = w;
                        }
                    try { Thread.sleep(50); } catch (InterruptedException e) { }
                }
                final JOptionPane pane = (JOptionPane) shown[1];
                // The pane is changed on the event dispatch thread; setting its value closes the
                // dialog and unblocks the waiting Utility call.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        if (input != null)
                            pane.setInputValue(input);
                        pane.setValue(value);
                    }
                });
            }
        }.start();
        return shown;
    }

    @Test
    public void dialogsShowOnThePushedFrameAndReturnTheAnswers()
    {
        Frame frame = new Frame("application");
        // Utility's dialogs take the frame on top of this stack as their owner, as asserted below.
        Utility.pushFrame(frame);
        try {
            Object[] shown = answer(null, Integer.valueOf(JOptionPane.OK_OPTION));
            Utility.showError("Failure", "it broke");
            // By the time showError returns, shown is filled, since the thread records the dialog
            // before setting the value that closes it.
            assertSame(frame, ((Window) shown[0]).getOwner());
            assertEquals("Failure", ((JDialog) shown[0]).getTitle());
            assertEquals(JOptionPane.ERROR_MESSAGE, ((JOptionPane) shown[1]).getMessageType());

            shown = answer(null, Integer.valueOf(JOptionPane.OK_OPTION));
            Utility.showWarning("Careful", "mind the step");
            assertEquals(JOptionPane.WARNING_MESSAGE, ((JOptionPane) shown[1]).getMessageType());

            shown = answer(null, Integer.valueOf(JOptionPane.OK_OPTION));
            Utility.showInfo("Note", "all is well");
            assertEquals(JOptionPane.INFORMATION_MESSAGE, ((JOptionPane) shown[1]).getMessageType());

            // The input set on the pane becomes promptValue's return value.
            answer("typed value", Integer.valueOf(JOptionPane.OK_OPTION));
            assertEquals("typed value", Utility.promptValue("Name", "Enter a name"));
            answer("green", Integer.valueOf(JOptionPane.OK_OPTION));
            assertEquals("green", Utility.promptChoice("Colour", "Pick one", new String[] { "red", "green" }));
            answer(null, Integer.valueOf(JOptionPane.CANCEL_OPTION));
            // Pressing cancel makes the prompt return null.
            assertNull(Utility.promptValue("Name", "Cancel this"));
            answer(null, Integer.valueOf(JOptionPane.NO_OPTION));
            // confirmAction returns the option pressed.
            assertEquals(JOptionPane.NO_OPTION, Utility.confirmAction("Delete", "Sure?", JOptionPane.YES_NO_OPTION));
        }
        finally {
            // The pushed frame comes back first, then null once the stack is empty.
            assertSame(frame, Utility.popFrame());
            assertNull(Utility.popFrame());
            frame.dispose();
        }
    }

    @Test
    public void pathHelpers() throws Exception
    {
        // The package name with dots turned into slashes; images sit under an images folder
        // beneath it.
        assertEquals("candle/kjr/util", Utility.getClassBase(Utility.class));
        assertEquals("candle/kjr/util/images/x.gif", Utility.getImageFile(Utility.class, "x.gif"));
        assertEquals("/tmp/a/b.txt", Utility.getStandardFilename(new File("/tmp/a/b.txt")));
        // Relative to the base file's directory /base/a: up one level to /base, then into c.
        assertEquals("../c/d.txt", Utility.getRelativePath("/base/a/b.txt", "/base/c/d.txt"));
        assertEquals("d.txt", Utility.getRelativePath("/base/a/b.txt", "/base/a/d.txt"));
        // A file URL as the base gives the same result as the plain path.
        assertEquals("../c/d.txt", Utility.getRelativePath(new URL("file:/base/a/b.txt"), "/base/c/d.txt"));
        // When the paths share only the root, the target is returned unchanged.
        assertEquals("/elsewhere/d.txt", Utility.getRelativePath("/base/a/b.txt", "/elsewhere/d.txt"));
    }

    static int inkedPixels(TitleApplet applet)
    {
        // A TYPE_INT_RGB image starts black, read back as 0xff000000, so any other pixel counts as
        // painted.
        BufferedImage image = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
        applet.paint(image.createGraphics());
        int inked = 0;
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 30; y++)
                if (image.getRGB(x, y) != 0xff000000)
                    inked++;
        return inked;
    }

    @Test
    public void titleAppletShowsTheTitleAndTheDefaultAfterReset()
    {
        Frame frame = new Frame();
        TitleApplet applet = new TitleApplet();
        frame.add(applet);
        frame.setSize(220, 60);
        // Shown in a frame so the applet is laid out with a real size before it paints.
        frame.setVisible(true);
        try {
            applet.setTitle("Situation Editor");
            int titled = inkedPixels(applet);
            applet.setTitle("Situation Editor and a much longer title");
            // A longer title paints more pixels.
            assertTrue(inkedPixels(applet) > titled);
            applet.resetTitle();                   // the default title is empty
            // With the empty default title nothing is painted, so no pixel changes.
            assertEquals(0, inkedPixels(applet));
        }
        finally {
            frame.dispose();
        }
    }
}
