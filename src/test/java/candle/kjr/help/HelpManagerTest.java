/*
 * Checks that HelpManager resolves help ids through an application's help.properties and passes
 * the resulting URL to the HelpLoader it was initialized with. The browser tests read the lines
 * the launched browser received from the file named by the KJR_BROWSER_LOG environment variable,
 * polling because the browser runs apart from the test. The other tests install their own loader,
 * or an applet whose context records showDocument calls. Client.initialize runs once before all
 * tests, and each test calls HelpManager.initialize with its own loader first.
 */
package candle.kjr.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import candle.kjr.JR_AppContext;
import candle.kjr.trace.Client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Context help through the application's help.properties (test data under candle/fw). */
public class HelpManagerTest
{
    /**
     * idToURL's result only has to end with this path, since its prefix depends on where the
     * resources are found.
     */
    static final String TRACE_PAGE = "candle/fw/resources/help/trace.htm#options";

    /** The lines the stand-in browser has been handed, waiting for the one that ends with page. */
    static List<String> browserLinesEndingWith(String page) throws Exception
    {
        File log = new File(System.getenv("KJR_BROWSER_LOG"));
        List<String> lines = new ArrayList<String>();
        // Polls at most 100 times, 50 ms apart, so about five seconds. On timeout it returns the
        // last lines read, and the caller's assertions then fail with those lines as the message.
        for (int i = 0; i < 100; i++) {
            // Keeps the previous lines while the log file does not exist yet.
            lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : lines;
            if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith(page))
                break;
            Thread.sleep(50);
        }
        return lines;
    }

    @BeforeClass
    public static void startTheApplication()
    {
        Client.initialize((Applet) null);          // reads -Dkjr.browser.default
    }

    @Test
    public void topicsOpenInTheDefaultBrowser() throws Exception
    {
        HelpManager.initialize(new DefaultBrowserLoader());

        assertTrue(HelpManager.idToURL("kfw.dialog.trace").endsWith(TRACE_PAGE));
        assertNull(HelpManager.idToURL("kfw.dialog.unknown"));

        HelpManager.loadTopic("kfw.dialog.trace");
        List<String> lines = browserLinesEndingWith(TRACE_PAGE);
        // The default browser is expected to receive a file: URL.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).startsWith("file:"));

        // Passing "max" as a second argument must still open the topic's page in the browser.
        HelpManager.loadTopic("kfw.dialog.browsed", "max");
        lines = browserLinesEndingWith("candle/fw/resources/help/browsed.htm");
        assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith("browsed.htm"));
    }

    @Test
    public void topicOfAnApplicationWithoutHelpPropertiesOpensNothing() throws Exception
    {
        HelpManager.initialize(new DefaultBrowserLoader());
        assertTrue(HelpManager.idToURL("kfw.dialog.trace").endsWith(TRACE_PAGE));

        // An id whose application has no help.properties must open nothing and throw nothing, and
        // the following steps check that kfw ids still resolve afterwards.
        HelpManager.loadTopic("kzz.dialog.missing", null);    // candle/kzz ships no help.properties
        assertNull(HelpManager.idToURL("kzz.dialog.missing"));

        HelpManager.loadTopic("kfw.dialog.browsed");
        List<String> lines = browserLinesEndingWith("candle/fw/resources/help/browsed.htm");
        assertTrue(lines.toString(), lines.get(lines.size() - 1).endsWith("browsed.htm"));
    }

    @Test
    public void loaderOrBrowserChosenByTheTopicsLoaderProperty()
    {
        final List<String> loaded = new ArrayList<String>();
        HelpManager.initialize(new HelpLoader() {
            public void loadTopic(String topicURL, String topicName) { loaded.add(topicURL); }
            public void loadTopic(String topicURL, String topicName, String maxPane) { loaded.add(maxPane + " " + topicURL); }
        });
        // The known id reaches the three-argument loadTopic carrying "max". The unknown id
        // resolves to no URL and never reaches the loader, so only one entry is recorded.
        HelpManager.loadTopic("kfw.dialog.trace", "max");
        HelpManager.loadTopic("kfw.dialog.unknown", "max");
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0), loaded.get(0).startsWith("max ") && loaded.get(0).endsWith(TRACE_PAGE));
    }

    @Test
    public void appletModeShowsTheDocumentThroughTheAppletContext() throws Exception
    {
        final List<Object> shown = new ArrayList<Object>();
        // A dynamic proxy implements AppletContext and records each showDocument call as its URL
        // plus its last argument, the target window name. Every other method returns null.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletContext.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("showDocument"))
                        shown.add(args[0] + " " + args[args.length - 1]);
                    return null;
                }
            });
        Applet applet = new Applet();
        // The stub answers only getAppletContext, so the applet's context is the recording proxy.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletStub.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getAppletContext") ? context : null;
                }
            }));
        JR_AppContext.setApplet(applet);
        try {
            HelpManager.initialize(new AppletDocumentLoader());
            HelpManager.loadTopic("kfw.dialog.trace");
        }
        finally {
            // JR_AppContext keeps the applet in a static field, so it is cleared in finally;
            // otherwise later tests would still see an applet.
            JR_AppContext.setApplet(null);
        }
        assertEquals(1, shown.size());
        // The page must be shown in a new window, through the "_blank" target.
        assertTrue(shown.get(0).toString(), shown.get(0).toString().endsWith(TRACE_PAGE + " _blank"));
    }
}
