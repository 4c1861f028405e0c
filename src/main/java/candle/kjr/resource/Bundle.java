package candle.kjr.resource;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelGroup;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Versioned;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A <code>Bundle</code> is a loadable source of objects.  The name of a
 * requested resource is used as a keyword to retrieve a value from one
 * or more associated resource bundles.  Resources are loaded for a
 * specific <code>Locale</code> and are presumed to be valid only for that
 * locale.
 * <p/>
 * An additional (not exclusive) means of retrieving
 * resources beyond the fundamental keyword retrieval mechanism is by
 * resource type.  For example, a <code>CPanel</code> may be retrieved by using
 * a specialized retrieval method which requires an object describing
 * the panel (e.g. a string name).  As a further
 * convenience, <code>CPanel</code> may also be retrieved by specifying a
 * keyword and a parameter list used for constructing the panel.
 */
public class Bundle extends HeadlessBundle implements Versioned {
    public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
    static Unit unit = null;

    private static Image UNKNOWN_IMAGE;

    static final long serialVersionUID = 262144L;

    static
    {
        unit = new Unit("Bundle", "candle.kjr.resource", "1.31");
    }

    /**
     * Gets the image which is used if no other image can be found.  The
     * image is created once and then reused.
     * @return The unknown resource image.
     */
    public static final Image getUnknownImage()
    {
        // Created once and shared by every bundle. Each failed getImage lookup returns this same
        // instance, so callers must not change it or expect distinct objects.
        if (UNKNOWN_IMAGE == null)
        {
            UNKNOWN_IMAGE = Toolkit.getDefaultToolkit().getImage("");
        }
        return UNKNOWN_IMAGE;
    }


    /**
     * Initializes a new instance of the <code>Bundle</code> class
     * @param baseName Basis for resources
     */
    public Bundle(String baseName)
    {
        super(baseName);
    }

    /**
     * Initializes a new instance of the <code>Bundle</code> class
     * @param baseName Basis for resources
     * @param resourceBase Basis for external resources
     */
    public Bundle(String baseName, String resourceBase)
    {
        super(baseName, resourceBase);
    }

    /**
     * Initializes a new instance of the <code>Bundle</code> class
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     */
    public Bundle(String baseName, Locale locale)
    {
        super(baseName, locale);
    }

    /**
     * Initializes a new instance of the <code>Bundle</code> class
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     */
    public Bundle(String id, String baseName, Locale locale)
    {
        super(id, baseName, locale);
    }

    /**
     * Initializes a new instance of the <code>Bundle</code> class
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     * @param resourceBase Basis for external resources
     */
    public Bundle(String id, String baseName, Locale locale, String resourceBase)
    {
        super(id, baseName, locale, resourceBase);
    }

    /**
     * Initializes a new instance of the <code>Bundle</code> class.  This
     * constructor is similar to the other constructors but allows for
     * specifying the wrapped resource bundle.
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     * @param resourceBase Basis for external resources
     * @param bundle Resource bundle to wrap
     */
    public Bundle(String id, String baseName, Locale locale, String resourceBase, ResourceBundle bundle)
    {
        super(id, baseName, locale, resourceBase, bundle);
    }


    /**
     * Gets the mnemonic key text in parentheses for CJK locales, otherwise
     * an empty string.
     */
    public String getFormattedMnemonic(String key)
    {
        // The key text is looked up even when it is then discarded. A missing key gives mnemonic
        // 0, so CJK output then shows the platform text for key code 0. isCJKLocale follows the
        // JVM default locale, not this bundle's locale.
        String mnem = KeyEvent.getKeyText(getMnemonic(key));
        if (isCJKLocale)
        {
            return (" (" + mnem + ")");
        }
        else
        {
            return "";
        }
    }


    /**
     * Gets a panel object from the bundle.  First, the bundle is searched
     * for a value with the specified name.  If a value does not exist, the
     * specified name is used directly.
     * @param name Bundle keyword, or basis of the panel name
     * @param modal Is the panel to be modal
     * @return A newly created panel
     */
    public CPanel getPanel(String name, boolean modal)
    {
        CPanel ret = null;
        Function ft = unit.entry(entryOf.Public, "getPanel(String,boolean)");

        // A bundle value, when present, replaces the name as the panel descriptor. Otherwise the
        // name itself goes to the peers: "main.panel" with no entry is loaded as "main.panel".
        Object has = getObject(name);
        if (has == null)
        {
            has = name;
        }
        try
        {
            // Peers receive a Pair of (descriptor, Boolean modal). The three-element Array in the
            // other getPanel is how a peer tells a parameterized request apart.
            ret = (CPanel)loadResource(new Pair(has, modal ? Boolean.TRUE : Boolean.FALSE), CPanel.class);
        }
        catch (Exception ex)
        {  // swallow any exceptions
            if (ft.isTracing(classOf.Detail)) ft.print("WARNING: Resource " + has + " could not be found, exception: " + ex);

        }

        // Null when no peer produced a panel or a peer threw.
        return (CPanel)ft.exitFunction(ret);
    }


    /**
     * Gets a panel object from the bundle which is created with the specified
     * construction arguments.  This is a convenience method for passing
     * arguments directly from the code.
     *
     * @param name A key value from the bundle, or the name to use directly
     * @param params Arguments
     * @param modal Is the panel to be modal
     * @return A newly created panel
     */
    public CPanel getPanel(String name, Hashtable params, boolean modal)
    {
        CPanel ret = null;
        Function ft = unit.entry(entryOf.Public, "getPanel(String,Hashtable,boolean)");

        Object has = getObject(name);
        if (has == null)
        {
            has = name;
        }
        // The element order is fixed: 0 is the descriptor, 1 the params (may be null), 2 the modal
        // flag as a Boolean. Peers read the arguments by position.
        Array args = new Array(3);
        args.put(0, has);
        args.put(1, params);
        args.put(2, modal ? Boolean.TRUE : Boolean.FALSE);
        try
        {
            ret = (CPanel)loadResource(args, CPanel.class);
        }
        catch (Exception ex)
        {  // swallow any exceptions
            if (ft.isTracing(classOf.Detail)) ft.print("WARNING: Resource " + has + " could not be found, exception: " + ex);

        }

        return (CPanel)ft.exitFunction(ret);
    }


    /**
     * Gets the panel group with the specified ID from the bundle.  The ID
     * describes an array of bundle resource IDs, which is passed to a new
     * <code>CPanelGroup</code>.
     *
     * @param name The bundle ID for the array of bundle resource IDs
     * @param modal Passed on to the created group
     * @return A newly created panel group
     */
    public CPanelGroup getPanelGroup(String name, boolean modal)
    {
        CPanelGroup ret = null;
        Function ft = unit.entry(entryOf.Public, "getPanelGroup(String,boolean)");

        // There is no fallback to the name here. The bundle value must be an Object[] of resource
        // IDs.
        Object has = getObject(name);

        try
        {
            // A missing key passes null to CPanelGroup. A value of any other type fails the cast
            // with ClassCastException, which is caught and gives a null result.
            ret = new CPanelGroup(this, (Object[])has, modal);

        }
        catch (Exception ex)
        {  // swallow any exceptions
            if (ft.isTracing(classOf.Detail)) ft.print("WARNING: Resource " + name + " could not be found, exception: " + ex);

        }

        return (CPanelGroup)ft.exitFunction(ret);
    }


    /**
     * Gets an image object from the bundle.  If an image cannot be found, an
     * unknown image is returned.
     * 
     * @param name Bundle keyword
     * @return A new image
     */
    public Image getImage(String name)
    {
        Image ret = null;
        Function ft = unit.entry(entryOf.Public, "getImage(String)");

        // There is no fallback to the name, so a missing key hands null to the peers.
        Object has = getObject(name);

        try
        {
            // Exceptions from peers are dropped without tracing, and the result is then treated
            // like a null load.
            ret = (Image)loadResource(has, Image.class);
        }
        catch (Exception ex)
        {
        }

        // This method never returns null. An empty or failed load falls back to the shared unknown
        // image.
        if (ret == null)
        {
            if (ft.isTracing(classOf.Detail)) ft.print("Using null image in place of resource " + name);
            ret = getUnknownImage();
        }

        return (Image)ft.exitFunction(ret);
    }
}
