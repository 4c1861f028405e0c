package candle.kjr.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog with a result and a busy state. While busy its controls are
 * disabled and the wait cursor shows; when the last ready() ends the busy
 * state, the controls are restored and synchronize() runs. Closing the window
 * calls close().
 */
public class BaseDialog extends JDialog
{
    /** The result the dialog was closed with. */
    protected int result = 0;
    private int busyCount = 0;
    private Vector controls = new Vector();
    private Vector enabledControls = new Vector();

    public BaseDialog(Container owner, boolean modal)
    {
        super(getFrame(owner), modal);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
    }

    /** The Frame that holds c, or null. */
    public static Frame getFrame(Component c)
    {
        if (c == null || c instanceof Frame)
            return (Frame) c;
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
    }

    /** A control that is disabled while the dialog is busy. */
    public void addControl(Component control)
    {
        controls.addElement(control);
    }

    public void busy()
    {
        if (busyCount++ == 0) {
            enabledControls.removeAllElements();
            for (int i = 0; i < controls.size(); i++) {
                Component control = (Component) controls.elementAt(i);
                if (control.isEnabled()) {
                    enabledControls.addElement(control);
                    control.setEnabled(false);
                }
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void ready()
    {
        if (--busyCount == 0) {
            for (int i = 0; i < enabledControls.size(); i++)
                ((Component) enabledControls.elementAt(i)).setEnabled(true);
            enabledControls.removeAllElements();
            setCursor(Cursor.getDefaultCursor());
            synchronize();
        }
    }

    public boolean isBusy()
    {
        return busyCount > 0;
    }

    /** Brings the controls in line with the dialog's state. */
    public void synchronize()
    {
    }

    /** The window's close: cancels. */
    public void close()
    {
        close(0);
        end();
    }

    /** Keeps the result and hides the dialog. */
    public void close(int result)
    {
        this.result = result;
        setVisible(false);
    }

    /** Disposes of the dialog, then cleans up. */
    public void end()
    {
        dispose();
        cleanup();
    }

    public void cleanup()
    {
        controls.removeAllElements();
        enabledControls.removeAllElements();
    }
}
