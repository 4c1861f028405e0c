/*
 * Runs three of the library's command-line programs and checks what they leave behind: the trace
 * test's log, the string utility's truncated label and the XML panel serializer's output. The
 * first two start in a child JVM through runJava, which passes on this JVM's class path and runs
 * in the test's temporary folder, so any files they write land there. The serializer runs in this
 * JVM, and its .ser file is parsed back with XML_RunParser.
 */
package candle.kjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.xml.XMLPanelSerializer;
import candle.kjr.panel.xml.XML_RunParser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The three programs, started through their own main. */
public class ProgramsTest
{
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so one test's
     * log or serialized panel never reaches another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs a main class in its own JVM in dir; returns what it printed. */
    public static String runJava(File dir, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        // Uses the launcher of the running JVM, so the child runs on the same Java as the test.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String arg : args)
            command.add(arg);
        // The child's stderr is merged into stdout, so a stack trace ends up in the returned
        // output and in the exit-code assertion message.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // Reading the whole output before waitFor drains the pipe, so a child that prints a lot
        // cannot block on a full buffer. readAllBytes returns once the child closes its output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The output is the assertion message, so a failing program's printed text shows in the
        // report.
        assertEquals(output, 0, process.exitValue());
        return output;
    }

    @Test
    public void traceTestLogsItsLinesInOrder() throws Exception
    {
        File dir = folder.getRoot();
        String output = runJava(dir, "candle.kjr.trace.TraceTest");
        assertTrue(output.contains("See tracetest.log for results."));

        // Each numbered log message must appear in increasing order, with none missing and none
        // repeated. Lines that do not match, such as headers, are skipped.
        Pattern message = Pattern.compile("This is log message (\\d+) of 5000\\.");
        int expected = 1;
        for (String line : Files.readAllLines(new File(dir, "tracetest.log").toPath(), StandardCharsets.UTF_8)) {
            Matcher m = message.matcher(line);
            if (m.find())
                assertEquals(expected++, Integer.parseInt(m.group(1)));
        }
        // expected starts at 1 and goes up once per match, so after messages 1 to 5000 it is 5001.
        assertEquals(5001, expected);
    }

    @Test
    public void stringUtilityTruncatesToTheAskedLength() throws Exception
    {
        // The label is 30 characters long, and the -D option caps labels at 20, so the program
        // must truncate it.
        String output = runJava(folder.getRoot(), "-Dcnp.view.maxLabelSize=20", "candle.kjr.util.StringUtility",
                                "A very long label for the view");
        // The captured group is the rest of the line after the program's "truncation:" prefix and
        // its two spaces.
        Matcher m = Pattern.compile("truncation:  (.*)").matcher(output);
        assertTrue(output, m.find());
        assertEquals(20, m.group(1).length());
        assertTrue(m.group(1).endsWith("..."));
        // 20 characters minus the three dots leaves 17, so the result must start with "A very long
        // label".
        assertTrue("A very long label for the view".startsWith(m.group(1).substring(0, 17)));
    }

    @Test
    public void serializerWritesPanelsThatLoadBack() throws Exception
    {
        File in = folder.newFolder("in");
        File out = folder.newFolder("out");
        // A minimal definition: one FlowLayout panel holding one text field named nameField, bound
        // to field "name".
        Files.write(new File(in, "Small.xml").toPath(), (
            "<Dialog><PanelName pName=\"Small\"/>"
            + "<Component type=\"JPanel\" name=\"top\" layout=\"FlowLayout\">"
            + "<Component type=\"JTextField\" name=\"nameField\" fieldNumber=\"name\"/>"
            + "</Component></Dialog>").getBytes(StandardCharsets.UTF_8));

        // Reads every definition in the input folder; for Small.xml the test expects Small.ser in
        // the output folder.
        XMLPanelSerializer.main(new String[] { in.getPath(), out.getPath() });

        File ser = new File(out, "Small.ser");
        assertTrue(ser.exists());
        XML_RunParser parser = new XML_RunParser(new FileInputStream(ser), null, false, true);
        CPanel panel = parser.getPanel();
        assertNotNull(panel);
        // Looking the text field up by name shows that its name and type survived the round trip.
        assertTrue(panel.getComponent("nameField") instanceof JTextField);
    }
}
