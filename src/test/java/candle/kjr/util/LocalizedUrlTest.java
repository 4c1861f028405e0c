package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Localized help bases probed over HTTP, served on 127.0.0.1 by the JDK's own server:
 * pages under /help, and the library's classes under /classes.
 */
public class LocalizedUrlTest
{
    /**
     * Only these paths answer 200, so every other locale directory a probe tries gets a 404.
     */
    static final List<String> PAGES = Arrays.asList("/help/fr/page.htm", "/help/page.htm", "/help/de_AT/page.htm",
                                                    "/help/en_US/advice.htm");
    static HttpServer server;
    static String root;

    @BeforeClass
    public static void serve() throws IOException
    {
        // Port 0 lets the system choose a free port. root is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException
            {
                String path = exchange.getRequestURI().getPath();
                // A request for /classes/... is served from target/classes/... under the working
                // directory, which is where the build puts compiled classes.
                File classFile = new File("target" + path);
                byte[] body = PAGES.contains(path) ? "<html>help</html>".getBytes()
                            : (path.startsWith("/classes/") && classFile.isFile()) ? Files.readAllBytes(classFile.toPath())
                            : null;
                // A length of -1 sends a 404 with no body, and the exchange is closed right after.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop()
    {
        server.stop(0);
    }

    @Test
    public void theBaseOfTheBestLocalizedCopyIsFound()
    {
        String base = root + "/help";
        assertEquals(base + "/fr", Utility.getLocalizedBaseURL(base, "page.htm", Locale.FRENCH));
        // fr_CA isn't served, so the probe falls back from French Canada to the plain language
        // directory fr.
        assertEquals(base + "/fr", Utility.getLocalizedBaseURL(base, "page.htm", Locale.CANADA_FRENCH));
        assertEquals(base + "/de_AT", Utility.getLocalizedBaseURL(base, "page.htm", new Locale("de", "AT")));
        assertEquals(base, Utility.getLocalizedBaseURL(base, "page.htm", Locale.JAPANESE));
        assertEquals(base, Utility.getLocalizedBaseURL(base, "page.htm", Locale.ENGLISH));
        assertNull(Utility.getLocalizedBaseURL(base, "missing.htm", Locale.FRENCH));
    }

    @Test
    public void adviceFallsBackToEnUsWithOneSlash()
    {
        // advice.htm exists only under en_US, and the true flag lets the probe fall back to it.
        // Whether or not the base ends in a slash, the result has exactly one slash before en_US
        // and ends with one.
        assertEquals(root + "/help/en_US/", Utility.getLocalizedBaseURL(root + "/help", "advice.htm", Locale.ENGLISH, true));
        assertEquals(root + "/help/en_US/", Utility.getLocalizedBaseURL(root + "/help/", "advice.htm", Locale.ENGLISH, true));
    }

    @Test
    public void languagePackLocaleOfAUrlBelowTheServedLibrary() throws Exception
    {
        // the library as a browser-hosted client loads it: its classes from the server
        ClassLoader served = new URLClassLoader(new URL[] { new URL(root + "/classes/") }, ClassLoader.getPlatformClassLoader());
        // The platform loader can't see the application classpath, so Utility is loaded from
        // /classes on the server, not from the class already on the test's classpath.
        Class<?> utility = served.loadClass("candle.kjr.util.Utility");
        Locale before = Locale.getDefault();
        // The default locale is changed for the lookup and restored in finally, so later tests
        // still see the default locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            Object locale = utility.getMethod("URL_To_LanguagePackLocale", String.class)
                                   .invoke(null, "help/$_LOCALE_$/page.htm");
            // The $_LOCALE_$ placeholder resolves to fr because a French copy of page.htm is
            // served under /help/fr. For missing.htm no copy exists in any locale, so the result
            // is null.
            assertEquals("fr", locale);
            locale = utility.getMethod("URL_To_LanguagePackLocale", String.class)
                            .invoke(null, root + "/help/$_LOCALE_$/missing.htm");
            assertNull(locale);
        }
        finally {
            Locale.setDefault(before);
        }
    }
}
