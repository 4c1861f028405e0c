/*
 * Checks StringUtility's label truncation and string helpers, the properties, NLS-map and image
 * loaders, and the small value classes of the util package. Most tests call static helpers
 * directly and compare their results with worked examples. The tests that change global state
 * restore it: restoreLocale puts back the JVM default locale after each test, and the
 * session-context test clears its provider in a finally block.
 */
package candle.kjr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

import org.junit.After;
import org.junit.Test;

/** Label truncation, the text helpers and the loaders of candle.kjr.util. */
public class TextAndLoadersTest
{
    static final String LABEL = "ANOTHER_EXCESSIVELY_LONG_EVENT_CLASS_NAME";   // 41 characters

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        // Locale.setDefault is global, so without this a later test would inherit a locale such as
        // CANADA_FRENCH.
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void truncationKeepsTheAskedLength()
    {
        // The first 16 characters plus "..." make exactly 19.
        assertEquals("ANOTHER_EXCESSIV...", StringUtility.truncateTrailing(LABEL, 19));
        // The last 10 characters, "CLASS_NAME", plus "..." make 13.
        assertEquals("...CLASS_NAME", StringUtility.truncateLeading(LABEL, 13));
        // "ANOTHER" (7) + "..." (3) + "ASS_NAME" (8) = 18; the tail gets one character more than
        // the head.
        assertEquals("ANOTHER...ASS_NAME", StringUtility.truncateMiddle(LABEL, 18));
        // A limit equal to the length returns the label unchanged.
        assertEquals(LABEL, StringUtility.truncateMiddle(LABEL, 41));
        // Below the ellipsis length the result is only dots of the asked length: 2 gives "..", and
        // 0 below gives "".
        assertEquals("..", StringUtility.truncate(StringUtility.TRUNCATE_LEADING, LABEL, 2));
        assertEquals("", StringUtility.truncate(StringUtility.TRUNCATE_LEADING, LABEL, 0));
        assertEquals(LABEL, StringUtility.truncate(LABEL, 0));     // 0 turns truncation off
        assertEquals(48, StringUtility.getMaxLabelLength());
    }

    @Test
    public void similarLabelsInAListKeepWhereTheyDiffer()
    {
        String[] labels = { LABEL + "_ONE_SUFFIX", LABEL + "_TWO_SUFFIX", "SHORT" };
        // Each long label is 52 characters, and the two share their first 42, so plain trailing
        // truncation to 30 would make them identical; the list form must keep ONE and TWO, and
        // leaves "SHORT" alone.
        String[] truncated = StringUtility.truncate(labels, 30);
        assertEquals("SHORT", truncated[2]);
        assertTrue(truncated[0].length() <= 30 && truncated[1].length() <= 30);
        assertTrue(truncated[0], truncated[0].contains("ONE"));
        assertTrue(truncated[1], truncated[1].contains("TWO"));
        // The strings share the 12 characters "abcdefghijkl", so X and Y differ first at index 12.
        assertEquals(12, StringUtility.indexOfFirstDiff("abcdefghijklX", "abcdefghijklY"));
        // One substitution, k to s, turns one word into the other.
        assertEquals(1, StringUtility.getLevenshteinDistance("kitten", "sitten"));
    }

    @Test
    public void truncationRejectsBadArguments()
    {
        // Each call is expected to throw IllegalArgumentException: a negative length, 1.5 as the
        // third argument, and an unknown mode 7 in the mode-first overload.
        for (Runnable call : new Runnable[] {
                 () -> StringUtility.truncate(new String[] { LABEL }, -1, 0.5),
                 () -> StringUtility.truncate(new String[] { LABEL }, 20, 1.5),
                 () -> StringUtility.truncate(7, LABEL, 10) }) {
            try {
                call.run();
                // fail() throws AssertionError, which the catch below does not take, so a call
                // that returns normally fails the test.
                fail();
            }
            catch (IllegalArgumentException expected) {
            }
        }
        try {
            // The cast selects the single-String overload over the String[] one; a null label is
            // expected to give NullPointerException.
            StringUtility.truncate((String) null, 10);
            fail();
        }
        catch (NullPointerException expected) {
        }
    }

    @Test
    public void propertiesFallBackFromCountryToLanguageToBase()
    {
        PropertiesLoader loader = new PropertiesLoader();
        Locale.setDefault(Locale.CANADA_FRENCH);
        // fr_CA finds the country-specific file.
        assertEquals("canadian french", loader.getProperties("candle/kjrtest", "app.properties").getProperty("greeting"));
        Locale.setDefault(new Locale("fr", "BE"));
        // fr_BE has no Belgian file, so the lookup falls back to the language-only French one.
        assertEquals("french", loader.getProperties("candle/kjrtest", "app.properties").getProperty("greeting"));
        Locale.setDefault(Locale.GERMANY);
        // de_DE has neither a country nor a language file, so the base file answers.
        assertEquals("base", loader.getProperties("candle/kjrtest", "app.properties").getProperty("greeting"));
        // A resource missing at every level yields null rather than an exception.
        assertNull(loader.getProperties("candle/kjrtest", "missing.properties"));
    }

    @Test
    public void posixMapReadsTheCallersFile()
    {
        // Loaded from the candle/kjrtest path, not the library's own, so the expected numbers are
        // whatever that file lists for each locale key.
        PosixMap map = new PosixMap("candle/kjrtest", "nlsmap.properties");
        assertEquals(1041, map.getLanguageId("ja_JP"));
        assertEquals(943, map.getAsciiCodePage("ja_JP"));
        assertEquals(37, map.getEbcdicCodePage("en_US"));
    }

    @Test
    public void imageLoaderReadsImagesFromTheClasspath()
    {
        BufferedImage arrow = new ImageLoader().getImage("candle/kjr/resources/images/buttonarrowup.png");
        assertNotNull(arrow);
        assertEquals(16, arrow.getWidth());
        // The alpha channel is the top 8 bits of ARGB; a nonzero value at the centre pixel (8, 8)
        // means something is drawn there.
        assertTrue("the arrow is drawn", (arrow.getRGB(8, 8) >>> 24) != 0);
        assertNull(new ImageLoader().getImage("candle/kjr/resources/images/missing.png"));
    }

    @Test
    public void lineWrapperKeepsLinesWithinTheWidth()
    {
        FontMetrics metrics = new JLabel().getFontMetrics(new JLabel().getFont());
        String text = "the quick brown fox jumps over the lazy dog again and again";
        // The width of the first four words, so the 59-character text must wrap onto several
        // lines.
        int width = metrics.stringWidth("the quick brown fox");
        String[] lines = LineWrapper.wrap(text, width, metrics);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (String line : lines) {
            // Trimmed, because a line may keep the space at which it was broken.
            assertTrue(line, metrics.stringWidth(line.trim()) <= width);
            joined.append(line.trim()).append(' ');
        }
        // Rejoining the lines and collapsing runs of spaces must give back the original text, so
        // no word was lost, split or reordered.
        assertEquals(text, joined.toString().trim().replaceAll(" +", " "));
    }

    static List<String> segments(SegmentedString s)
    {
        List<String> list = new ArrayList<String>();
        for (Enumeration e = s.elements(); e.hasMoreElements();)
            list.add((String) e.nextElement());
        return list;
    }

    @Test
    public void segmentedStringsRoundTripBothEncodings()
    {
        SegmentedString s = new SegmentedString();
        // The calls chain on the same object; the resulting order is first, alpha, b,c.
        s.pushBack("alpha").pushBack("b,c").pushFront("first");
        String counted = s.toCountedString();
        // A '#' marker, then each segment as its length followed by its text: 5 "first", 5
        // "alpha", 3 "b,c", so the comma inside "b,c" needs no escaping.
        assertEquals("#5,first5,alpha3,b,c", counted);
        assertEquals(segments(s), segments(new SegmentedString(counted)));
        assertTrue(s.equals(new SegmentedString(counted)));

        assertNull(s.toDelimitedString(','));                 // a segment holds the delimiter
        String delimited = s.toDelimitedString('|');
        // An '@' marker, then the delimiter before each segment; '|' works because no segment
        // contains it.
        assertEquals("@|first|alpha|b,c", delimited);
        assertEquals(segments(s), segments(new SegmentedString(delimited)));
        // popBack removes the last segment and popFront the first.
        assertEquals("b,c", s.popBack());
        assertEquals("first", s.popFront());
    }

    @Test
    public void mnemonicsVariablesAndVersions()
    {
        // The caret is dropped from the text, and the character after it, 'e', becomes the
        // mnemonic.
        MnemonicString open = new MnemonicString("Op^en");
        assertEquals("Open", open.toString());
        assertEquals('e', open.getMnemonic());
        // Without a caret the first character, 'P', is the mnemonic.
        assertEquals('P', new MnemonicString("Plain").getMnemonic());
        assertEquals(open, new MnemonicString("Op^en"));
        // Equal values must also hash alike for hash-based collections to find them.
        assertEquals(open.hashCode(), new MnemonicString("Op^en").hashCode());

        // The name is trimmed on both sides, but the value keeps the space after '=': " 12".
        Variable variable = new Variable(" size = 12");
        assertEquals("size", variable.getName());
        assertEquals(" 12", variable.getValue());
        // Without '=' the whole text is the name.
        assertEquals("flag", new Variable("flag").getName());
        // The set finds a variable parsed from text without the leading space, so equality and
        // hashing go by the parsed name and value, not the raw text.
        assertTrue(new java.util.HashSet(java.util.Arrays.asList(variable)).contains(new Variable("size = 12")));

        IntegerVersion v2 = new IntegerVersion(2);
        // The receiver is compared with the argument: version 2 against 3 is OLDER.
        assertEquals(Versioned.OLDER, v2.compareVersion(Integer.valueOf(3)));
        assertEquals(Versioned.SAME, v2.compareVersion(Integer.valueOf(2)));
        assertEquals(Versioned.NEWER, v2.compareVersion(Integer.valueOf(1)));
        // A String argument instead of an Integer cannot be compared and gives UNDEFINED.
        assertEquals(Versioned.UNDEFINED, v2.compareVersion("2"));
    }

    @Test
    public void latin1FilterKeepsOtherCharactersOut() throws Exception
    {
        PlainDocument document = new PlainDocument();
        ((AbstractDocument) document).setDocumentFilter(new Latin1DocumentFilter());
        document.replace(0, 0, "caf\u00e9", null);           // typed text goes through replace
        // The two characters above U+00FF are dropped, so only "s" is inserted after "café".
        document.replace(4, 0, "s\u65e5\u672c", null);
        assertEquals("caf\u00e9s", document.getText(0, document.getLength()));
        document.replace(0, document.getLength(), null, null);  // as setText(null) clears a field
        assertEquals(0, document.getLength());
        // The result is the index of the first non-Latin-1 character, here 2.
        assertEquals(2, Latin1DocumentFilter.containsNonLatin1Chars("ab\u65e5"));
    }

    @Test
    public void interpreterInvokesAndReadsByQualifiedName()
    {
        // The static method is found by its fully qualified name with a null target, and the
        // String argument selects valueOf(String).
        assertEquals(Integer.valueOf(42), Interpreter.invokeMethod("java.lang.Integer.valueOf", new Object[] { "42" }, null));
        // The two-argument form calls the named instance method on the given object.
        assertEquals("ABC", Interpreter.invokeMethod("java.lang.String.toUpperCase", "abc"));
        assertEquals(Integer.valueOf(Integer.MAX_VALUE), Interpreter.getValue("java.lang.Integer.MAX_VALUE", null));
        // An unknown field yields null rather than an exception.
        assertNull(Interpreter.getValue("java.lang.Integer.NO_SUCH_FIELD", null));
    }

    @Test
    public void thresholdsSortBySeverity()
    {
        Threshold critical = new Threshold("Critical", Color.red, Threshold.CRITICAL);
        Threshold warning = new Threshold("Warning", Color.yellow, Threshold.WARNING);
        Threshold.ThresholdSeverityGreaterPredicate greater = new Threshold.ThresholdSeverityGreaterPredicate();
        // The predicate is true when the first threshold is more severe than the second.
        assertTrue(greater.execute(critical, warning));
        assertTrue(!greater.execute(warning, critical));
        assertEquals(Color.red, critical.getColorForColorCombo());
        assertEquals("Critical", critical.getNameForColorCombo());
        // A separately built threshold with the same name, colour and severity counts as equal and
        // hashes alike.
        assertTrue(new java.util.HashSet(java.util.Arrays.asList(critical)).contains(new Threshold("Critical", Color.red, Threshold.CRITICAL)));
    }

    @Test
    public void sessionContextAsksTheHostsProvider()
    {
        // With no provider set, the locale is null and every authorization is refused.
        assertNull(ThreadSessionContext.getLocale());
        assertTrue(!ThreadSessionContext.isAuthorized("kfw", "sit", "user", "pw", "s", "1", "spw"));
        ThreadSessionContext.setContextProvider(new ContextProvider() {
            public Locale getLocale() { return Locale.JAPAN; }
            public boolean isAuthorized(String product, String sitname, String user, String password,
                                        String sessionName, String sessionId, String sessionPassword)
            {
                // Authorizes only the user "admin" for the product "kfw".
                return "admin".equals(user) && "kfw".equals(product);
            }
        });
        try {
            assertEquals(Locale.JAPAN, ThreadSessionContext.getLocale());
            // BundleManager's current locale follows the provider's locale.
            assertEquals(Locale.JAPAN, candle.kjr.resource.BundleManager.getCurrentLocale());
            assertTrue(ThreadSessionContext.isAuthorized("kfw", "sit", "admin", "pw", "s", "1", "spw"));
            assertTrue(!ThreadSessionContext.isAuthorized("kfw", "sit", "guest", "pw", "s", "1", "spw"));
        }
        finally {
            // The provider is static state, so it is cleared even on failure, giving later tests
            // the no-provider defaults.
            ThreadSessionContext.setContextProvider(null);
        }
    }
}
