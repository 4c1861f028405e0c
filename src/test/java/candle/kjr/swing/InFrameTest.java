package candle.kjr.swing;

import java.awt.Component;

import javax.swing.JFrame;

import org.junit.After;

/** Shows the component under test in a frame, closed after each test. */
abstract class InFrameTest
{
    /**
     * Set by show and disposed after each test. It stays null for tests that never call show.
     */
    protected JFrame frame;

    /**
     * A positive width sets the size; otherwise the frame packs to the component. Validating after
     * showing completes layout before any assertions.
     */
    JFrame show(Component c, int width, int height)
    {
        frame = new JFrame();
        frame.getContentPane().add(c);
        if (width > 0)
            frame.setSize(width, height);
        else
            frame.pack();
        frame.setVisible(true);
        frame.validate();
        return frame;
    }

    JFrame show(Component c)
    {
        return show(c, 0, 0);
    }

    /** Runs a test's body on the event thread, where Swing wants it. */
    static void onEdt(Runnable body) throws Exception
    {
        // An assertion failure arrives as the cause, so it is rethrown as itself and the test
        // reports it. Other causes are wrapped unchecked.
        try {
            javax.swing.SwingUtilities.invokeAndWait(body);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof Error)
                throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        }
    }

    @After
    public void close()
    {
        if (frame != null)
            frame.dispose();
    }
}
