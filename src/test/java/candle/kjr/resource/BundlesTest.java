/*
 * Checks resource lookups as callers use them. Strings, mnemonics and formatted messages are
 * looked up by id, both on a Bundle and through "bundle:id" keys on BundleManager and
 * HeadlessBundleManager. Other tests cover images with an unknown-image sentinel, panels loaded by
 * name, the resource base of a dotless name, resource jars loaded and unloaded for a server-hosted
 * context, and bundles loaded through a host-installed ResourceProvider. The default locale and
 * the resource provider are reset in finally blocks after the tests that change them.
 */
package candle.kjr.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.kjr.JR_AppContext;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrImageBundle;
import candle.kjr.util.Utility;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Strings, images and panels by id, as the library's callers ask for them. */
public class BundlesTest
{
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stringsAndMnemonicsById()
    {
        Bundle bundle = KjrBundle.getBundle();
        assertEquals("Cancel", bundle.getString("KJR020"));
        // The mnemonic is taken from the string for the same id, here the 'C' of "Cancel".
        assertEquals('C', bundle.getMnemonic("KJR020"));
        assertEquals("Cancel", bundle.getMnemonicString("KJR020").toString());
        // The "kjr:" prefix selects the bundle registered under that name; both managers must give
        // the same result.
        assertEquals("OK", BundleManager.getString("kjr:KJR030"));
        assertEquals("OK", HeadlessBundleManager.getString("kjr:KJR030"));
    }

    @Test
    public void messageArgumentsAreFormatted()
    {
        // The raw pattern still holds its placeholder, so the assertion on the formatted text
        // below proves that substitution took place.
        String pattern = KjrBundle.getBundle().getString("KJR500");
        assertTrue(pattern, pattern.contains("{0}"));
        // The extra arguments fill the pattern's placeholders in order.
        String text = BundleManager.getString("kjr:KJR500", "17", "42");
        assertTrue(text, text.contains("17") && text.contains("42") && !text.contains("{0}"));
    }

    @Test
    public void unknownIdsGiveTheEmptyResult()
    {
        // An unknown id gives the empty string rather than null or an exception, both directly and
        // through the manager.
        assertEquals("", KjrBundle.getBundle().getString("NO_SUCH_ID"));
        assertEquals("", BundleManager.getString("kjr:NO_SUCH_ID"));
        // A base name with no resources behind it still builds a Bundle, and its lookups give the
        // empty string.
        assertEquals("", new Bundle("none", "no.such.Bundle", Locale.ENGLISH).getString("KJR020"));
    }

    @Test
    public void imagesById() throws Exception
    {
        Bundle images = KjrImageBundle.getBundle();
        Image left = images.getImage("KJR201");
        Image right = images.getImage("KJR201A");
        // A known id must not give the shared sentinel image that missing ids get.
        assertNotSame(Bundle.getUnknownImage(), left);
        assertEquals(16, left.getWidth(null));
        // The two arrows have the same size, so only their pixels can tell them apart.
        assertTrue("the arrows can be told apart", !samePixels(left, right));
        assertNotSame(Bundle.getUnknownImage(), images.getImage("KJR200A"));
        // The sentinel is one shared instance, so assertSame is enough to detect a missing image.
        assertSame(Bundle.getUnknownImage(), images.getImage("NO_SUCH_IMAGE"));
    }

    /**
     * Compares the top-left 16 by 16 pixels of two images; each array holds 16 × 16 = 256 packed
     * ARGB values, one scan line of 16 after another.
     */
    private static boolean samePixels(Image a, Image b) throws Exception
    {
        int[] pa = new int[256];
        int[] pb = new int[256];
        // grabPixels blocks until the image data has been delivered into the array.
        new PixelGrabber(a, 0, 0, 16, 16, pa, 0, 16).grabPixels();
        new PixelGrabber(b, 0, 0, 16, 16, pb, 0, 16).grabPixels();
        return java.util.Arrays.equals(pa, pb);
    }

    @Test
    public void panelsByName()
    {
        // Panels are named relative to the bundle's resource base.
        CPanel panel = KjrBundle.getBundle().getPanel("panels/Sample.xml", new Hashtable(), false);
        assertNotNull(panel);
        assertTrue(panel.getComponent("nameField") instanceof JTextField);
        // the link wizard's panel, serialized by the build, with the workplace its handler asks for
        Hashtable context = new Hashtable();
        // The proxy stands for the workplace the panel's handler asks for: makeInformationPanel
        // returns a new JPanel, and every other method returns null.
        context.put("workplace", Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { WorkplacePeer.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("makeInformationPanel") ? new JPanel() : null;
                }
            }));
        // A serialized panel loads by name like an XML one, using the same context table.
        CPanel wizardPanel = KjrBundle.getBundle().getPanel("panels/LinkNamePanel.ser", context, false);
        assertNotNull(wizardPanel);
        assertTrue(wizardPanel.getComponent("nameField") instanceof JTextField);
    }

    @Test
    public void aDotlessBaseNameHasTheRootAsResourceBase()
    {
        // A base name with no dot has no package part, so its resource base is the empty string,
        // whichever constructor is used.
        assertEquals("", new HeadlessBundle("Messages", (String) null).getResourceBase());
        assertEquals("", new HeadlessBundle("msg", "Messages", Locale.ENGLISH, null, (ResourceBundle) null).getResourceBase());
    }

    /** A server-hosted application's jar in $KFW_RESOURCES_DIR/resources: loaded on demand, then unloaded. */
    @Test
    public void resourceJarsAreLoadedAndUnloadedOnTheServer() throws Exception
    {
        // The KFW_RESOURCES_DIR environment variable must be set, and the jars are written to its
        // resources subfolder.
        File resources = new File(System.getenv("KFW_RESOURCES_DIR"), "resources");   // the only one of the two folders
        resources.mkdirs();
        for (String name : new String[] { "kjrtest_fr_CA.jar", "kjrtest_fr.jar" }) {   // no bundle class for fr_CA
            JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(resources, name)));
            // Each jar holds only a marker entry, which the class loader checks below look for.
            jar.putNextEntry(new JarEntry("marker.txt"));
            jar.close();
        }
        // The server-hosted flag is set so that jars are looked up in the resources folder.
        JR_AppContext.setServerHosted(true);
        Locale locale = Locale.getDefault();
        // The default locale is changed for the lookup and restored in the finally block, so later
        // tests see the original.
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            Bundle bundle = HeadlessBundleManager.getBundle("kjrtest", Locale.CANADA_FRENCH);   // the language's class, then
            assertNotNull(bundle);
            assertEquals("canadian french", bundle.getString("greeting"));
        }
        finally {
            Locale.setDefault(locale);
        }

        // The loader for the French jar must be a URLClassLoader for the cast and findResource
        // calls below.
        URLClassLoader loader = (URLClassLoader) HeadlessBundleManager.getClassLoader("kjrtest", Locale.FRENCH);
        assertNotNull(loader.findResource("marker.txt"));
        // Unloading by jar file name closes the jar behind the loader taken above.
        HeadlessBundleManager.unloadJarFile("kjrtest_fr.jar");
        assertNull(loader.findResource("marker.txt"));           // the jar is closed
    }

    @Test
    public void messageBundleHoldsTheKeysItsCallersRead()
    {
        // Each key that callers read must be present with non-empty text; a missing key would make
        // getString throw.
        ResourceBundle messages = Utility.msgBundle;
        for (String key : new String[] { "TITLE_DEFINE_NEW_LINK_TEXT", "TITLE_EDIT_LINK_TEXT",
                                         "LINK_WIZARD_ERROR_LINK_NAME_NOT_UNIQUE", "MSG_SYNTAX_ERROR_TEXT",
                                         "TREE_LINK_TARGET_PROPERTY_TIP", "EntryAssistDialog_BUTTON_OK_TIP",
                                         "EntryAssistDialog_BUTTON_CANCEL_TIP", "EntryAssistDialog_LIST_CHOICES_TIP" })
            assertTrue(key, messages.getString(key).length() > 0);
    }

    @Test
    public void bundlesLoadThroughTheHostsResourceProvider() throws Exception
    {
        // Properties files are written under a "provided" package so the base name
        // "provided.Messages" finds them.
        File dir = folder.newFolder();
        new File(dir, "provided").mkdir();
        Files.write(new File(dir, "provided/Messages.properties").toPath(),
                    "greeting=Hello from the host\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dir, "provided/Messages_de.properties").toPath(),
                    "greeting=Hallo\n".getBytes(StandardCharsets.ISO_8859_1));
        // The null parent keeps the loader from delegating to the test's own classpath, so only
        // the temporary folder is searched.
        final ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null);
        // A one-element array lets the anonymous provider record the id it was asked for.
        final String[] asked = new String[1];
        BundleManager.setResourceProvider(new ResourceProvider() {
            public ClassLoader getResourceClassLoader(String id, Locale locale)
            {
                asked[0] = id;
                return loader;
            }
        });
        try {
            // Creating the bundle asks the provider for a loader, passing the new bundle's id.
            BundleManager.createBundle("prov", "provided.Messages", Locale.ENGLISH);
            assertEquals("prov", asked[0]);
            assertEquals("Hello from the host", BundleManager.getString("prov:greeting"));
            // locale fallback: German finds its own file, French falls back to the base file
            assertEquals("Hallo", new Bundle("provde", "provided.Messages", Locale.GERMANY).getString("greeting"));
            // French has no file of its own, so the lookup falls back to the base properties file.
            assertEquals("Hello from the host", new Bundle("provfr", "provided.Messages", Locale.FRENCH).getString("greeting"));
        }
        finally {
            // The provider is cleared so other tests load resources the normal way.
            BundleManager.setResourceProvider(null);
        }
    }
}
