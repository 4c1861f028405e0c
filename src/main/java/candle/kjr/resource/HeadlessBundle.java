package candle.kjr.resource;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.MnemonicString;
import candle.kjr.util.Versioned;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A <code>HeadlessBundle</code> is a loadable source of objects.  The name of a
 * requested resource is used as a keyword to retrieve a value from one
 * or more associated resource bundles.  Resources are loaded for a
 * specific <code>Locale</code> and are presumed to be valid only for that
 * locale.
 * <p/>
 * An additional (not exclusive) means of retrieving
 * resources beyond the fundamental keyword retrieval mechanism is by
 * resource type, using the registered resource loader peers.
 */
public class HeadlessBundle implements Versioned {

    public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
    static Unit unit = null;

    /**
     * Set from the JVM default locale in initializeBundleOptions, whatever locale this bundle
     * loads.
     */
    boolean isCJKLocale = false;

    /**
     * Does the bundle return the resolved text, or the bundle ID and key
     */
    private boolean resolveText = true;


    /**
     * The unique ID of the bundle
     */
    private String id;

    /**
     * The normalized resource bundle ID
     */
    private String normalizedId;

    /**
     * The base resource name used for external resource loading
     */
    private String resourceBase;

    /**
     * The name of the resource bundle
     */
    private String baseName;

    /**
     * Peer objects that know how to load specific resource types
     */
    private Vector loaders;

    /**
     * The wrapped resource bundle to load resources from
     */
    private ResourceBundle bundle;

    /**
     * The locale used for this bundle
     */
    private Locale locale;

    static final long serialVersionUID = 262144L;

    static
    {
        unit = new Unit("HeadlessBundle", "candle.kjr.resource", "1.2");
    }


    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class
     *
     * @param baseName Basis for resources
     */
    public HeadlessBundle(String baseName)
    {
        // The four-argument constructor fills in the nulls: id becomes baseName and locale becomes
        // the current BundleManager locale.
        this(null, baseName, null, null);
    }

    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class
     *
     * @param baseName Basis for resources
     * @param resourceBase Basis for external resources
     */
    public HeadlessBundle(String baseName, String resourceBase)
    {
        this(null, baseName, null, resourceBase);
    }

    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class
     *
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     */
    public HeadlessBundle(String baseName, Locale locale)
    {
        this(null, baseName, locale, null);
    }

    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class
     *
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     */
    public HeadlessBundle(String id, String baseName, Locale locale)
    {
        this(id, baseName, locale, null);
    }

    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class
     *
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     * @param resourceBase Basis for external resources
     */
    public HeadlessBundle(String id, String baseName, Locale locale, String resourceBase)
    {
        Function ft = unit.entry(entryOf.Public, "HeadlessBundle(String,String,Locale,String)");

        // Runs first so that resolveText and isCJKLocale are set even when the bundle itself fails
        // to load.
        initializeBundleOptions();

        // Recover "id"
        if (id == null)
        {
            id = baseName;
        }
        this.id = id;
        // The id must be non-null and non-empty (baseName when id is null). substring(0, 1) throws
        // on "", and a null throws NullPointerException. "kfw" gives "Kfw", and "KFWI" gives
        // "Kfwi".
        this.normalizedId = this.id.toUpperCase().substring(0, 1) + this.id.toLowerCase().substring(1);

        // Recover resource base
        if (resourceBase == null && baseName != null)
        {
            // Drop the extension, convert package name to directory structure
            int ext = baseName.lastIndexOf('.');
            // "candle.kjr.res.Text" gives "candle/kjr/res". A baseName with no dot gives "", the
            // root.
            resourceBase = baseName.substring(0, Math.max(ext, 0));   // no package: the root
            resourceBase = resourceBase.replace('.', '/');
        }
        this.resourceBase = resourceBase;

        // Remember inputs
        this.baseName = baseName;

        // Create place to hold resource loaders
        loaders = new Vector();

        try
        {
            // Locale may not be null, insert default locale if necessary
            if (locale == null)
            {
                locale = BundleManager.getCurrentLocale();
            }

            // The class loader is looked up with the requested locale, before the English mapping
            // below changes it. The order is BundleManager, then the resource provider, then this
            // class's own loader.
            ClassLoader loader = BundleManager.getClassLoader(id, locale);
            if (loader == null)
            {
                ResourceProvider rp = BundleManager.getResourceProvider();
                if (rp != null)
                {
                    loader = rp.getResourceClassLoader(id, locale);
                }
                if (loader == null)
                {
                    loader = getClass().getClassLoader();
                }
            }


            // English other than UK/GB uses the root locale
            if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) && !locale.getCountry().equals("UK") && !locale.getCountry().equals("GB"))
            {
                // en_US and plain en map to the root locale and load the base bundle; en_GB keeps
                // its locale. The root locale is also what getLocale then reports.
                locale = new Locale("", "", "");
            }

            // Stored before getBundle so the locale is kept even if loading fails.
            this.locale = locale;
            
            // On MissingResourceException the bundle stays null, every key resolves to null, and
            // getString returns "". A null baseName throws NullPointerException here, which is not
            // caught.
            bundle = ResourceBundle.getBundle(baseName, locale, loader);
        }
        catch (MissingResourceException e)
        {
            ft.print("ERROR: baseName: " + baseName + " for locale " + locale + " could not be loaded");
        }

        if (bundle != null)
        {
            ft.print("Actually loaded resource bundle:  id = " + id + ", basename = " + baseName + ", actual locale used: " + getActualLocaleStr());
        }
    }


    /**
     * Initializes a new instance of the <code>HeadlessBundle</code> class.  This
     * constructor is similar to the other constructors but allows for
     * specifying the wrapped resource bundle.
     *
     * @param id Identifying key
     * @param baseName Basis for resources
     * @param locale Locale for which to extract resources
     * @param resourceBase Basis for external resources
     * @param bundle Resource bundle to wrap
     */
    public HeadlessBundle(String id, String baseName, Locale locale, String resourceBase, ResourceBundle bundle)
    {
        Function ft = unit.entry(entryOf.Public, "Bundle(String,String,Locale,String,ResourceBundle)");

        // Same option setup as the other constructor, so the flags do not depend on the wrapped
        // bundle.
        initializeBundleOptions();

        // Recover "id"
        if (id == null)
        {
            id = baseName;
        }
        this.id = id;
        this.normalizedId = this.id.toUpperCase().substring(0, 1) + this.id.toLowerCase().substring(1);

        // Recover resource base
        if (resourceBase == null && baseName != null)
        {
            // Drop the extension, convert package name to directory structure
            int ext = baseName.lastIndexOf('.');
            resourceBase = baseName.substring(0, Math.max(ext, 0));   // no package: the root
            resourceBase = resourceBase.replace('.', '/');
        }
        this.resourceBase = resourceBase;

        // Remember inputs
        this.baseName = baseName;

        // Create place to hold resource loaders
        loaders = new Vector();

        // Remember inputs
        this.bundle = bundle;
        // Stored as given: a null locale is not replaced by the current locale, and English is not
        // mapped to the root. A null bundle leaves every lookup empty.
        this.locale = locale;

        if (bundle != null)
        {
            ft.print("Actually loaded resource bundle:  id = " + id + ", basename = " + baseName + ", actual locale used: " + getActualLocaleStr());
        }
        ft.exit();
    }


    private void initializeBundleOptions()
    {
        // Determine if we should just return the bundle ID and key
        // as opposed to the resolved text
        String opt = System.getProperty("kjr.bundle.resolve");
        // Only the first character counts, so "no", "N" or "nope" turn resolution off; any other
        // value, or none, leaves it on. The property is read per instance, so a change affects
        // only bundles created afterwards.
        if (opt != null && opt.length() > 0 && (opt.charAt(0) == 'n' || opt.charAt(0) == 'N'))
        {
            resolveText = false;
        }

        // Determine if we have a front-end locale in CJK
        Locale lc = Locale.getDefault();

        // Compares the language only, so zh_TW, ja_JP and ko all count as CJK.
        if (lc.getLanguage().equalsIgnoreCase(Locale.CHINESE.getLanguage()) ||
            lc.getLanguage().equalsIgnoreCase(Locale.JAPANESE.getLanguage()) ||
            lc.getLanguage().equalsIgnoreCase(Locale.KOREAN.getLanguage()))
        {
            isCJKLocale = true;
        }
    }


    /**
     * Sets the resolve boolean. When set to true, resources will be resolved
     * otherwise the normalized bundle ID and the key are returned
     * @param resolve boolean
     */
    public void setResolveText(boolean resolve)
    {
        // Affects only the getString family. getObject and the typed getters still return resolved
        // values.
        this.resolveText = resolve;
    }


    /**
     * Gets the resolve boolean. When set to true, resources will be resolved
     * otherwise the normalized bundle ID and the key are returned
     */
    public boolean getResolveText()
    {
        return resolveText;
    }


    /**
     * Gets the ID of the bundle.
     *
     * @return The ID of the bundle.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Gets the root of the resource name, this is where external resources
     * should be found.
     *
     * @return The root of the resource name.
     */
    public String getResourceBase()
    {
        return resourceBase;
    }

    /**
     * Gets the corresponding bundle "basename" used for this bundle
     * @return corresponding bundle "basename" used for this bundle
     */
    public String getBaseName()
    {
        return baseName;
    }

    /**
     * Registers a peer used to load typed resources; null is ignored.
     */
    public void addResourceLoader(ResourceLoaderPeer loader)
    {
        // Peers are consulted in registration order, so earlier ones take precedence.
        if (loader != null)
        {
            loaders.addElement(loader);
        }
    }

    /**
     * Asks each registered peer in turn to load the resource and returns the
     * first non-null result, or null.
     */
    public Object loadResource(Object obj, Class cls)
    {
        Object rt = null;

        // Attempt to load with the various peer loaders
        Enumeration enu = loaders.elements();
        // Stops at the first peer that returns non-null. With no peers, or all returning null, the
        // result is null. An exception from a peer reaches the caller.
        while (enu.hasMoreElements() && (rt = ((ResourceLoaderPeer)enu.nextElement()).load(this, obj, cls)) == null)
        {
            // Just loop...
        }

        // Return the resource object (or null)
        return rt;
    }


    /**
     * Gets the object from the bundle.
     *
     * @param name Bundle keyword
     * @return Object from bundle given name
     */
    public Object getObject(String name)
    {
        Function ft = unit.entry(entryOf.Public, "getObject(String)");

        Object rt = null;
        // A bundle that failed to load acts as empty: every key yields null.
        if (bundle != null)
        {
            try
            {
                // A missing key yields null rather than an exception. A null name still makes
                // ResourceBundle throw NullPointerException, which is not caught.
                rt = bundle.getObject(name);
            }
            catch (MissingResourceException ex)
            {
                // If we are tracing resource not found entries...
                if (ft.isTracing(classOf.Detail)) ft.print("WARNING: Resource: <" + name + "> could not be found, in bundle id: " + id + ", basename: " + baseName + ", locale: " + locale.toString() + ", exception: " + ex);

            }
        }
        return ft.exitFunction(rt);
    }


    /**
     * Gets the mnemonicString from the bundle.
     *
     * If the resource cannot be found or is not a string, a MnemonicString
     * built from a single blank is returned.
     * 
     * @param name Bundle keyword
     * @return MnemonicString for the resource
     */
    public MnemonicString getMnemonicString(String name)
    {
        Function ft = unit.entry(entryOf.Public, "getMnemonicString(String)");

        // A MnemonicString value is returned as is and a String is wrapped. Anything else,
        // including a missing key, gives a MnemonicString of a single blank, so the result is
        // never null.
        Object obj = getObject(name);
        MnemonicString rval = null;
        if (obj instanceof MnemonicString)
        {
            rval = (MnemonicString)obj;
        }
        else if (obj instanceof String)
        {
            rval = new MnemonicString((String)obj);
        }
        else
        {
            if (obj != null)
            {
                if (ft.isTracing(classOf.Error)) ft.print("ERROR: Resource " + name + " is not an instance of class MnemonicString");
            }
            if (ft.isTracing(classOf.Error)) ft.print("ERROR: Using null MnemonicString in place of resource " + name);
            rval = new MnemonicString(" ");
        }
        return (MnemonicString)ft.exitFunction(rval);
    }


    /**
     * Gets the mnemonic from the bundle.
     *
     * This method returns the mnemonic from a MnemonicString.  If a resource
     * cannot be found, the mnemonic value 0 is returned.
     *
     * @param name Bundle keyword
     * @return mnemonic or 0 otherwise
     */
    public int getMnemonic(String name)
    {
        Function ft = unit.entry(entryOf.Public, "getMnemonic(String)");

        // 0 is the result for a missing key or for a value of any other type.
        int rval = 0;
        Object obj = getObject(name);
        if (obj instanceof MnemonicString)
        {
            MnemonicString ms = (MnemonicString)obj;
            rval = ms.getMnemonic();
        }
        else if (obj instanceof String)
        {
            MnemonicString ms = new MnemonicString((String)obj);
            rval = ms.getMnemonic();
        }
        else
        {
            if (obj != null)
            {
                if (ft.isTracing(classOf.Error)) ft.print("ERROR: Resource " + name + " is not an instance of class MnemonicString");
            }
        }
        return ft.exitFunction(rval);
    }


    /**
     * Gets the String from the bundle.
     *
     * @param name Bundle keyword
     * @return The string from the bundle given name
     */
    public String getString(String name)
    {
        return getString(name, true);
    }

    /**
     * Gets the String from the bundle.
     *
     * @param name Bundle keyword
     * @param stripMnemonic If true, return the string without mnemonic
     * @return The string from the bundle given name
     */
    public String getString(String name, boolean stripMnemonic)
    {
        // With resolution off the bundle is not consulted and no caret stripping applies. Bundle
        // "kfw" with key "menu.file" gives "Kfw:menu.file".
        if (!resolveText)
            return normalizedId + ':' + name;

        // A missing key yields "" rather than null.
        String ret = "";
        Object str = getObject(name);
        if (str != null)
        {
            ret = str.toString();

            // Check if we need to strip the mnemonic
            if (ret != null && stripMnemonic)
            {
                // Are we stripping the caret character?
                int ndx = ret.indexOf('^');
                // Only the first '^' is removed: "^File" gives "File", "Save ^As" gives "Save As",
                // and "a^^b" gives "a^b". All three branches equal substring(0, ndx) +
                // substring(ndx + 1).
                if (ndx >= 0)
                {
                    String firstPart, lastPart;
                    // See if it's at the beginning
                    if (ndx == 0)
                    {
                        firstPart = "";
                        lastPart = ret.substring(1);
                    }
                    else if (ndx == ret.length()-1)
                    {
                        // See if it's at the end
                        firstPart = ret.substring(0, ndx);
                        lastPart = "";
                    }
                    else
                    {
                        firstPart = ret.substring(0, ndx);
                        lastPart = ret.substring(ndx+1);
                    }

                    ret = firstPart + lastPart;
                }
            }
        }
        return ret;
    }

    /**
     * Attempts to obtain a string from <code>bundle</code> and then apply
     * the given argument using <code>MessageFormat</code> rules.
     *
     * @param key Key into the resource array
     * @param arg placed anywhere in the new text
     * @return The string from the bundle, modified by the parameters
     */
    public String getString(String key, Object arg)
    {
        // A null argument is replaced by "" rather than passed on as null.
        return getString(key, new Object[] {arg != null ? arg : ""});
    }

    /**
     * Attempts to obtain a string from <code>bundle</code> and then apply
     * the given arguments using <code>MessageFormat</code> rules.
     *
     * @param key Key into the resource array
     * @param arg0 placed anywhere in the new text
     * @param arg1 placed anywhere in the new text
     * @return The string from the bundle, modified by the parameters
     */
    public String getString(String key, Object arg0, Object arg1)
    {
        return getString(key, new Object[] { (arg0 != null ? arg0 : ""), (arg1 != null ? arg1 : "") });
    }

    /**
     * Attempts to obtain a string from <code>bundle</code> and then apply
     * the given arguments using <code>MessageFormat</code> rules.
     *
     * @param key Key into the resource array
     * @param arg0 placed anywhere in the new text
     * @param arg1 placed anywhere in the new text
     * @param arg2 placed anywhere in the new text
     * @return The string from the bundle, modified by the parameters
     */
    public String getString(String key, Object arg0, Object arg1, Object arg2)
    {
        return getString(key, new Object[] { (arg0 != null ? arg0 : ""), (arg1 != null ? arg1 : ""),
            (arg2 != null ? arg2 : "") });
    }

    /**
     * Attempts to obtain a string from <code>bundle</code> and then apply
     * the given arguments using <code>MessageFormat</code> rules.
     *
     * @param key Key into the resource array
     * @param arg0 placed anywhere in the new text
     * @param arg1 placed anywhere in the new text
     * @param arg2 placed anywhere in the new text
     * @param arg3 placed anywhere in the new text
     * @return The string from the bundle, modified by the parameters
     */
    public String getString(String key, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return getString(key, new Object[] { (arg0 != null ? arg0 : ""), (arg1 != null ? arg1 : ""),
            (arg2 != null ? arg2 : ""), (arg3 != null ? arg3 : "") });
    }

    /**
     * Attempts to obtain a string from <code>bundle</code> and then apply
     * the given arguments using <code>MessageFormat</code> rules.
     *
     * @param key Key into the resource array
     * @param arguments Array of objects to apply to the string
     * @return The string from the bundle, modified by the parameters
     */
    public String getString(String key, Object[] arguments)
    {

        Function ft = unit.entry(entryOf.Public, "getString(String,Object[])");

        // Uses the mnemonic-stripped text. With resolution off this is the "Id:key" form, which is
        // formatted too.
        String sRes = getString(key);
        // An empty result, such as from a missing key, is returned without formatting.
        if (!sRes.equals(""))
        {

            try
            {
                // On IllegalArgumentException the unformatted text is returned.
                sRes = FixMessageFormat.format(sRes, arguments);
            }
            catch (IllegalArgumentException e)
            {
                if (ft.isTracing(classOf.Error)) ft.print("ERROR: Illegal argument exception for message id: " + key + " with " + arguments.length + " arguments.");
            }
        }

        //
        // Return the string
        //
        return (String)ft.exitFunction(sRes);
    }

    /**
     * Gets the version of the wrapped bundle.  If the bundle is
     * not versioned, returns the value -1.
     *
     * @return Version object for bundle
     */
    public Object getVersion()
    {
        // The version comes from the wrapped bundle. A bundle that is null or not Versioned gives
        // -1.
        if (bundle instanceof Versioned)
        {
            return ((Versioned)bundle).getVersion();
        }
        return new Integer(-1);
    }

    /**
     * Compares versions using the wrapped bundle.  If the bundle is not
     * versioned, returns -1.
     *
     * @param other Object to compare to this object
     * @return The comparison result of the wrapped bundle, or -1
     */
    public int compareVersion(Object other)
    {
        // -1 also covers a null or unversioned bundle, so it cannot be told apart from a real
        // comparison result of -1.
        if (bundle instanceof Versioned)
        {
            return ((Versioned)bundle).compareVersion(other);
        }
        return -1;
    }


    /**
     * Provides foreknowledge of whether the current front-end locale requires
     * mnemonics to be rendered as CJK text
     * @return If the current front-end locale is CJK
     */
    public boolean isCJK()
    {
        return isCJKLocale;
    }


    public final String makeResID(String id)
    {
        // Id "kfw" with key "about.title" gives "kfw:about.title", the id:keyword form. The id is
        // used as given, not normalizedId, so its case is kept.
        return (getId() + ':' + id);
    }

    /**
     * Returns the actual <code>Locale</code> object used to
     * extract the resources
     *
     * @return Locale object
     */
    public Locale getLocale()
    {
        // Null for the five-argument constructor when no locale was passed. Otherwise it may be
        // the root locale after the English mapping.
        return locale;
    }

    /**
     * Returns the actual <code>Locale</code> as a String
     *
     * @return String
     */
    public String getActualLocaleStr()
    {
        String bLocale = null;

        // Null when no bundle is loaded. "<default>" when the loaded bundle reports an empty or no
        // locale, as with the base bundle chosen for en_US.
        if (bundle != null)
        {
            // Do this in case bundleLocale comes back null for some reason
            if (bundle.getLocale() != null)
            {
                bLocale = bundle.getLocale().toString();
            }

            // Signify that "<default>" is used as the value if bundleLocale is null
            if (bLocale == null || (bLocale.trim().length() == 0))
            {
                bLocale = "<default>";
            }
        }

        return bLocale;
    }
}
