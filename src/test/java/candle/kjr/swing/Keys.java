/*
 * Builds synthetic key and mouse events and passes each one to the target component's
 * dispatchEvent on the event dispatch thread. When called from any other thread, it waits until
 * dispatch has finished, so the caller sees the effect as soon as the call returns. type, press
 * and click each send the full sequence a real device would send for one action.
 */
package candle.kjr.swing;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Key, mouse and focus input as a user gives it, dispatched to the component on the event thread. */
class Keys
{
    /**
     * Dispatches inline when already on the event thread, because invokeAndWait called from that
     * thread throws an Error. Checked failures are rethrown unchecked, and that includes an
     * exception from a handler wrapped in InvocationTargetException.
     */
    static void dispatch(final Component c, final AWTEvent e)
    {
        try {
            if (SwingUtilities.isEventDispatchThread())
                c.dispatchEvent(e);
            else
                SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.dispatchEvent(e); } });
        }
        catch (Exception x) {
            throw new RuntimeException(x);
        }
    }


    static void press(Component c, int keyCode, int modifiers)
    {
        // Sends no KEY_TYPED, because CHAR_UNDEFINED carries no character, so only key code
        // handlers react. Press and release share one timestamp.
        long now = System.currentTimeMillis();
        dispatch(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
        dispatch(c, new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    static void type(Component c, String text)
    {
        for (char ch : text.toCharArray()) {
            long now = System.currentTimeMillis();
            // The press and release carry the key code for the character. The KEY_TYPED event must
            // carry VK_UNDEFINED together with the character, and text components insert from that
            // event.
            int code = KeyEvent.getExtendedKeyCodeForChar(ch);
            dispatch(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
            dispatch(c, new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
            dispatch(c, new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
        }
    }

    static void click(Component c, int x, int y, int count)
    {
        long now = System.currentTimeMillis();
        // Only the press carries BUTTON1_DOWN_MASK. The count goes unchanged into all three
        // events, so a count of 2 makes a double click.
        dispatch(c, new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
        dispatch(c, new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
        dispatch(c, new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
    }
}
