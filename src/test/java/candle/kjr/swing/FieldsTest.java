/*
 * Builds the duration spinner, the spinner fields and the length- and range-checked text fields,
 * and drives them with direct calls or with the synthetic key events from Keys. Most tests first
 * place the widget in a frame through InFrameTest's show. The tests then check the resulting
 * values, text, background colour, thread count or event count. allComponents flattens a
 * container's tree, and field uses it to pick out one spinner field by its current value.
 * MessagePanelsTest and PanesTest reuse allComponents to find buttons, lists and tables inside
 * composite panels.
 */
package candle.kjr.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

/** The duration spinner and the checked text fields, in a frame (needs a display). */
public class FieldsTest extends InFrameTest
{

    /**
     * Returns the first SpinnerField in the spinner's tree whose value equals the argument, or
     * null if none matches. Each test therefore picks starting values that make the wanted field's
     * value unique: with 1 day and 23:59:58, the value 58 can only be the seconds field.
     */
    static SpinnerField field(DurationSpinner spinner, int value)
    {
        // Walks the components in allComponents order, depth-first with each parent before its
        // children, so if two fields held the same value, the one met first would win.
        for (java.awt.Component c : allComponents(spinner))
            if (c instanceof SpinnerField && ((SpinnerField) c).getValue() == value)
                return (SpinnerField) c;
        return null;
    }

    /**
     * Collects every component below the parent but not the parent itself, depth-first and parents
     * first. A container with no children gives an empty list.
     */
    static List<java.awt.Component> allComponents(java.awt.Container parent)
    {
        List<java.awt.Component> all = new ArrayList<java.awt.Component>();
        for (java.awt.Component c : parent.getComponents()) {
            all.add(c);
            // Every Swing JComponent is a Container, so the walk descends into nested panels,
            // scroll panes and editors as well.
            if (c instanceof java.awt.Container)
                all.addAll(allComponents((java.awt.Container) c));
        }
        return all;
    }

    @Test
    public void durationSpinnerCarriesBetweenFields()
    {
        // The spinner starts two seconds short of two whole days, so two steps up on the seconds
        // field roll every smaller field over.
        DurationSpinner spinner = new DurationSpinner(1, 23, 59, 58);
        show(spinner);
        // The duration is counted in seconds: 86400 + 82800 + 3540 + 58 = 172798.
        assertEquals(86400 + 23 * 3600 + 59 * 60 + 58, spinner.getDuration());

        SpinnerField seconds = field(spinner, 58);
        seconds.spinUp();
        seconds.spinUp();                     // 59 → 0 carries into minutes, hours and days
        // After the carry, the total is 172800, exactly two days with every smaller field at zero.
        assertEquals(2, spinner.getDays());
        assertEquals(0, spinner.getHours());
        assertEquals(0, spinner.getMinutes());
        assertEquals(0, spinner.getSeconds());
        seconds.spinDown();                   // and borrows back
        // One step down from 2 days 00:00:00 gives 172799, so the borrow runs back through
        // minutes, hours and days.
        assertEquals(86400 + 23 * 3600 + 59 * 60 + 59, spinner.getDuration());

        // 3725 seconds splits as 1 × 3600 + 2 × 60 + 5.
        spinner.setDuration(3725);
        assertEquals(1, spinner.getHours());
        assertEquals(2, spinner.getMinutes());
        assertEquals(5, spinner.getSeconds());
        // Once the maximum is 3600, the test expects a larger duration to be clamped to that
        // maximum rather than refused or wrapped.
        spinner.setMaxDuration(3600);
        spinner.setDuration(7200);
        assertEquals(3600, spinner.getDuration());
    }

    @Test
    public void aSpinnerWithoutDaysWrapsWithinTheDayItShows()
    {
        DurationSpinner spinner = new DurationSpinner(false, true);
        show(spinner);
        spinner.setDuration(23 * 3600 + 59 * 60 + 59);
        // The minutes and seconds fields both hold 59, so the value 23 can only find the hours
        // field. The test expects stepping hours past 23 to give 0:59:59, which is 3599.
        field(spinner, 23).spinUp();
        assertEquals(59 * 60 + 59, spinner.getDuration());

        // Here days are turned off after construction instead, and this spinner is never shown in
        // a frame.
        DurationSpinner noDays = new DurationSpinner();
        noDays.setEnabled(DurationSpinner.DAYS, false);
        noDays.setDuration(23 * 3600 + 59 * 60 + 59);
        field(noDays, 23).spinUp();                     // the carry has no larger field to go to
        assertEquals(59 * 60 + 59, noDays.getDuration());
    }

    @Test
    public void aSpinStartedAgainLeavesOneSpinningThread() throws Exception
    {
        // A bare field, not shown, is enough to test the spin thread.
        SpinnerField field = new SpinnerField();
        field.startSpin(SpinnerField.SPIN_UP);
        field.endSpin();
        field.startSpin(SpinnerField.SPIN_UP);          // while the first spin still waits
        // Waits 1.5 s before counting, so a thread left over from the first start has had time to
        // end. Only threads that are still alive are counted.
        Thread.sleep(1500);
        int spinning = 0;
        // getAllStackTraces covers every live thread in the JVM, so any spinnem thread from
        // another field would also be counted here.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof SpinnerField.spinnem && t.isAlive())
                spinning++;
        // Ends the spin before the assertion, so the thread stops even when the count is wrong.
        field.endSpin();
        assertEquals(1, spinning);
    }

    @Test
    public void spinnerFieldsAnswerKeysAndTellTheirListeners()
    {
        // The value 5 is unique among the fields, so field finds the minutes field.
        DurationSpinner spinner = new DurationSpinner(0, 0, 5, 0);
        show(spinner);
        SpinnerField minutes = field(spinner, 5);
        final List<Integer> events = new ArrayList<Integer>();
        minutes.addSpinListener(new SpinAdapter() {
            public void spinnerChanged(SpinEvent e) { events.add(e.getType()); }
        });
        spinner.setField(minutes);
        // press sends KEY_PRESSED and KEY_RELEASED straight to the field. Up takes minutes from 5
        // to 6, and the two downs take it to 4.
        Keys.press(minutes, KeyEvent.VK_UP, 0);
        assertEquals(6, spinner.getMinutes());
        Keys.press(minutes, KeyEvent.VK_DOWN, 0);
        Keys.press(minutes, KeyEvent.VK_DOWN, 0);
        assertEquals(4, spinner.getMinutes());
        // Three key presses are expected to give three events. Only the type of the first one is
        // checked.
        assertEquals(3, events.size());
        assertEquals(SpinEvent.SPINNER_CHANGED, (int) events.get(0));
    }

    @Test
    public void numericFieldMarksOutOfRangeInput()
    {
        NumericTextField field = new NumericTextField(Integer.valueOf(10), Integer.valueOf(10), Integer.valueOf(20), 4);
        show(field);
        // Keeps the background of valid text, so a changed colour can later signal out-of-range
        // input.
        Color valid = field.getBackground();
        field.select(1, 2);                   // "10" with the 0 selected
        // The typed digit replaces the selected 0, giving 15, which the test treats as in range.
        Keys.type(field, "5");
        assertEquals("15", field.getText());
        assertEquals(valid, field.getBackground());
        Keys.type(field, "9");                // 159 is past the maximum
        assertNotEquals(valid, field.getBackground());
        // Besides the colour, the field reports through isValidInteger that its text is not a
        // valid value.
        assertTrue(!field.isValidInteger());
        // defaultValue is expected to restore the text "10", and getIntegerValue then reads it
        // back as 10.
        field.defaultValue();
        assertEquals("10", field.getText());
        assertEquals(Integer.valueOf(10), field.getIntegerValue());
    }

    @Test
    public void fixedLengthFieldsLimitBytesOrCharacters() throws Exception
    {
        // The test expects this field to count UTF-8 bytes with a limit of 6.
        FixedLengthTextField bytes = new FixedLengthTextField(6, 10);
        // With the fourth argument true, the test expects characters to be counted instead: 7 are
        // typed and 6 are kept.
        FixedLengthTextField chars = new FixedLengthTextField(6, "", 10, true);
        // The area keeps 4 characters, so "abcdef" becomes "abcd".
        FixedLengthTextArea area = new FixedLengthTextArea(4);
        JPanel panel = new JPanel();
        panel.add(bytes);
        panel.add(chars);
        panel.add(area);
        show(panel);

        Keys.type(bytes, "\u00e9\u00e9\u00e9\u00e9");      // two bytes each in UTF-8
        // Three é already take 6 bytes, and a fourth would make 8, so it is refused.
        assertEquals("\u00e9\u00e9\u00e9", bytes.getText());
        Keys.type(chars, "\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9");
        assertEquals("\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9", chars.getText());
        Keys.type(area, "abcdef");
        assertEquals("abcd", area.getText());

        // The document is used on its own, so insertString is called directly and throws
        // BadLocationException, which the test declares.
        FixedLengthPlainDocument latin1 = new FixedLengthPlainDocument(10);
        latin1.setLatin1Only(true);
        // The character is outside Latin-1, so the test expects it to be dropped and the document
        // to stay empty before "ok" goes in.
        latin1.insertString(0, "\u65e5", null);
        latin1.insertString(0, "ok", null);
        assertEquals("ok", latin1.getText(0, latin1.getLength()));
        latin1.insertString(2, "\u00e9\u00e9\u00e9\u00e9", null);      // 10 bytes in all
        // One more é is expected to be refused, so the length stays at six characters: "ok" plus
        // four é.
        latin1.insertString(6, "\u00e9", null);
        assertEquals(6, latin1.getLength());

        assertEquals("\u00e9t\u00e9", new FixedLengthTextField("\u00e9t\u00e9").getText());   // sized to the text's bytes
        assertEquals("\u00e9t\u00e9", new FixedLengthTextArea("\u00e9t\u00e9").getText());

        // A second field with the same settings serves as the control for the per-field rule
        // below.
        FixedLengthTextField other = new FixedLengthTextField(6, 10);
        panel.add(other);
        bytes.addDisallowedChar('x');                   // for that field only
        // The typed x stays in the other field, so the disallowed character belongs to one
        // instance only.
        Keys.type(other, "x");
        assertEquals("x", other.getText());
    }

    @Test
    public void wrappingTextAreaBreaksLinesAtWords() throws Exception
    {
        WrappingTextArea area = new WrappingTextArea("a long sentence that wraps across lines", 3, 8);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // The width is set to the pixel width of "a long sentence", so the whole text cannot fit
        // on one line.
        area.setBounds(0, 0, area.getFontMetrics(area.getFont()).stringWidth("a long sentence"), 100);
        // Reads the document itself, which is expected to hold newline characters at the wrap
        // points.
        String shown = area.getDocument().getText(0, area.getDocument().getLength());
        assertTrue(shown, shown.split("\n").length > 1);
        // getText is expected to give back the words without the inserted line breaks. Runs of
        // spaces are collapsed first, so leftover spaces at the breaks don't fail the check.
        assertEquals("a long sentence that wraps across lines", area.getText().replaceAll(" +", " ").trim());
    }
}
