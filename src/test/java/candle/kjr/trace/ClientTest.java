/*
 * Checks the trace client end to end. The @BeforeClass method sets system properties and starts
 * one shared Client that writes to a log in a temporary folder, and logHolding polls that log
 * because the spooler writes asynchronously. The params tests change the process-wide filter
 * through Client.setParams, so each one first sets the filter it depends on. The last two tests
 * start separate JVMs through ProgramsTest.runJava, so that property precedence and shutdown
 * reporting are tested against a fresh Client.
 */
package candle.kjr.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.kjr.ProgramsTest;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tracing as an application starts and filters it. */
public class ClientTest
{
    /**
     * As a class rule, the folder exists before startFromProperties runs and is deleted only after
     * the last test, so the log outlives every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static File log;

    @BeforeClass
    public static void startFromProperties() throws Exception
    {
        log = new File(folder.getRoot(), "client.log");
        // The properties must be set before Client.initialize runs. With a null Applet, the test
        // expects the mode, the log file and the filter to come from these properties.
        System.setProperty("kjr.trace.mode", "LOCAL");
        System.setProperty("kjr.trace.file", log.getPath());
        System.setProperty("kjr.trace.params", "ALL");
        Client.initialize((Applet) null);
    }

    /** Waits for the spooler to write text into the log; returns the log. */
    static String logHolding(String text) throws Exception
    {
        String content = "";
        // Polls up to 100 times at 50 ms each, about five seconds in all. If the text never
        // appears, the last content read is still returned, so the caller's assertion fails and
        // shows what the log held.
        for (int i = 0; i < 100 && !content.contains(text); i++) {
            Thread.sleep(50);
            content = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        return content;
    }

    @Test
    public void initializeFromPropertiesLogsInTimeOrder() throws Exception
    {
        assertTrue(Client.isThreaded());
        Function function = new Unit("Ordered", "test.trace", "1").entry(entryOf.Public, "run");
        for (int i = 1; i <= 300; i++)
            function.print("line " + i);

        // Waits only for the last of the 300 lines. The loop below then requires every earlier
        // line to be in the log already, in order.
        String content = logHolding("line 300\n");
        Matcher m = Pattern.compile("-\\((\\w+)\\)main:Ordered,0,\"Ordered.run\"\\) line (\\d+)").matcher(content);
        int expected = 1;
        while (m.find()) {
            assertEquals("0", m.group(1));
            assertEquals(expected++, Integer.parseInt(m.group(2)));
        }
        assertEquals(301, expected);
        assertFalse(content.contains("(null)"));
    }

    @Test
    public void standardErrorIsCapturedIntoTheLog() throws Exception
    {
        System.err.println("written to standard error");
        // Passes only if initialize redirected System.err so that what is written there reaches
        // the spooled log.
        assertTrue(logHolding("written to standard error").contains("written to standard error"));
    }

    @Test
    public void paramsChooseWhichEntriesTrace()
    {
        Function before = new Unit("Before", "test.comp", "1").entry(entryOf.Public, "f");

        // The filter grammar is a global class word followed by parenthesized groups keyed
        // UNIT:name, COMP:component or ENTRY:Unit.entry, each group naming a class.
        Client.setParams("ERROR (UNIT:Detailed DETAIL) (COMP:test.flow FLOW) (ENTRY:Entry.chosen STATE)");
        assertEquals("ERROR (UNIT:Detailed DETAIL) (COMP:test.flow FLOW) (ENTRY:Entry.chosen STATE)", Client.params());

        // a function that already exists takes the new filter
        assertTrue(before.isTracing(classOf.Error));
        // Before is in test.comp, which no group names, so only the global ERROR applies to it,
        // even though it was created under the earlier filter.
        assertFalse(before.isTracing(classOf.Detail));

        // functions created afterwards: global, unit, component and entry filters
        Function plain = new Unit("Plain", "test.comp", "1").entry(entryOf.Public, "f");
        assertTrue(plain.isTracing(classOf.Error));
        assertFalse(plain.isTracing(classOf.Flow));
        // Detail tracing here comes only from the UNIT:Detailed group. Plain, in the same
        // component, stays at ERROR.
        assertTrue(new Unit("Detailed", "test.comp", "1").entry(entryOf.Public, "f").isTracing(classOf.Detail));
        Function inComp = new Unit("Member", "test.flow", "1").entry(entryOf.Public, "f");
        assertTrue(inComp.isTracing(classOf.Flow));
        assertFalse(inComp.isTracing(classOf.Detail));
        Unit entryUnit = new Unit("Entry", "test.comp", "1");
        assertTrue(entryUnit.entry(entryOf.Public, "chosen").isTracing(classOf.State));
        // The ENTRY group matches the unit and the entry name together, so another entry of the
        // same unit gets no State tracing.
        assertFalse(entryUnit.entry(entryOf.Public, "other").isTracing(classOf.State));
    }

    @Test
    public void newParamsReplaceTheOldLevelsOfExistingFunctions()
    {
        Client.setParams("DETAIL");
        Function existing = new Unit("Replaced", "test.replace", "1").entry(entryOf.Public, "f");
        assertTrue(existing.isTracing(classOf.Detail));

        Client.setParams("ERROR");
        assertTrue(existing.isTracing(classOf.Error));
        // Each call to setParams replaces the earlier levels rather than adding to them, so Detail
        // from the first filter is gone.
        assertFalse(existing.isTracing(classOf.Detail));

        Client.setParams("");
        // An empty filter turns off even Error tracing.
        assertFalse(existing.isTracing(classOf.Error));
    }

    @Test
    public void entryFilterGivenAtRunTimeReachesAnExistingFunction()
    {
        Client.setParams("ERROR");
        Function work = new Unit("Alpha", "test.entry", "1").entry(entryOf.Public, "work");
        assertFalse(work.isTracing(classOf.Detail));

        Client.setParams("ERROR (ENTRY:Alpha.work DETAIL)");
        // A filter given after the function was created must still reach it.
        assertTrue(work.isTracing(classOf.Detail));
    }

    @Test
    public void unknownWordsAndUnbalancedGroupsAreReported()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Parse problems are printed to System.out. The finally block restores the original stream
        // so that later output isn't swallowed by the buffer.
        System.setOut(new PrintStream(captured, true));
        try {
            Client.setParams("ERROR BOGUS");
            Client.setParams("(UNIT:Open DETAIL");
        }
        finally {
            System.setOut(out);
        }
        String text = captured.toString();
        assertTrue(text, text.contains("Unrecognized text in trace options"));
        assertTrue(text, text.contains("Unbalanced parentheses"));
    }

    @Test
    public void propertiesTakePrecedenceOverTheProgramsArguments() throws Exception
    {
        File dir = folder.newFolder();
        // The child JVM gets both properties and the program's own setup. The assertions that
        // follow require the properties to win.
        String output = ProgramsTest.runJava(dir, "-Dkjr.trace.file=props.log", "-Dkjr.trace.params=ERROR",
                                             "candle.kjr.trace.TraceTest");
        assertTrue(output, output.contains("returning"));
        // tracetest.log is the file the program uses without properties, as the next test shows,
        // so its absence means the properties took effect.
        assertFalse(new File(dir, "tracetest.log").exists());
        String content = new String(Files.readAllBytes(new File(dir, "props.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(content.contains("New Filter: ERROR"));
        assertTrue(content, content.contains(" *** (0) Trace mode: LOCAL (threaded output) to props.log"));
        assertTrue(content, content.contains(" *** (0) Trace parameters: ERROR\n"));
        // The last of the 5000 messages must still have been written before the child exited.
        assertTrue(content.contains("This is log message 5000 of 5000."));
    }

    @Test
    public void terminateEndsCleanlyAndTheWatcherReportsAnUnterminatedEnd() throws Exception
    {
        File terminated = folder.newFolder();
        // The "-term" argument makes the program call Client.terminate, which it reports on its
        // output. A clean end must write no unexpected-termination report.
        assertTrue(ProgramsTest.runJava(terminated, "candle.kjr.trace.TraceTest", "-term").contains("Called Client.terminate"));
        String content = new String(Files.readAllBytes(new File(terminated, "tracetest.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(content.contains("This is log message 5000 of 5000."));
        assertFalse(content.contains("terminated unexpectedly"));

        File unterminated = folder.newFolder();
        ProgramsTest.runJava(unterminated, "candle.kjr.trace.TraceTest");
        content = new String(Files.readAllBytes(new File(unterminated, "tracetest.log").toPath()), StandardCharsets.UTF_8);
        // Without Client.terminate, the log must contain a report from the ShutdownWatcher that
        // tracing terminated unexpectedly.
        assertTrue(content.contains("ShutdownWatcher") && content.contains("terminated unexpectedly"));
    }
}
