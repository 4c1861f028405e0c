package candle.kjr.resource;

import candle.kjr.JR_AppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.ThreadSessionContext;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Static registry of resource bundles, keyed first by bundle id and then by Locale.toString(). On
 * the server it also loads bundle classes from resource jars through cached class loaders, and it
 * remembers id and locale pairs that could not be loaded. Lookups and loads that go through the
 * synchronized methods hold the class monitor. addBundle, findBundle, isBundleRegistered and
 * getClassLoader rely only on Hashtable's per-call locking.
 */
public class HeadlessBundleManager
{

	public static final String IBMCopyright = "Licensed Materials - Property of Example Corp\nCopyright Example Corp All Rights Reserved";

	// --------------------------------------------------------------------
	// Tracing meta-data
	// --------------------------------------------------------------------

	static final long serialVersionUID = 0x040000L;

	static Unit unit = null;

	/**
	 * Runs before self is built at the line below, because static initializers run in textual
	 * order and the constructor calls unit.entry.
	 */
	static
	{
		unit = new candle.kjr.trace.Unit("HeadlessBundleManager", "candle.kjr.resource", "1.42");
	}

	static final String defaultBundleId = "kfw";
	static final String imageBundleId = "kfwi";
	static final String messageBundleId = "kfwm";

	static final String messageBundleName = "candle.fw.resources.KfwMessageBundle";

	static final int BUFFER_SIZE = 8192;

	private static ResourceProvider provider = null;

	/**
	 * Maps a jar file name to the class loader built over it. Lookups match by substring on the id
	 * and the locale suffix, not by exact name. Only unloadJarFile removes entries.
	 */
	private static Hashtable clsLdrs = new Hashtable();

	// hashtable where key is the jar filename and value is array of bundle ids registered from that jar
	private static Hashtable bundleIds =  new Hashtable();
	// hashtable of hash table where 1st lvl is id, 2nd lvl is locale, and value is array of bundles
	private static Hashtable bundles = new Hashtable();

	// hashtable where key is the bundle id, and value is a vector of locales
	private static Hashtable missingBundles = new Hashtable();

	/**
	 * Created after the tables above because the constructor registers this instance with
	 * SingletonManager. The instance is needed to create JarFilter, an inner class, and to obtain
	 * the parent class loader for resource jars.
	 */
	private static HeadlessBundleManager self = new HeadlessBundleManager();

	protected HeadlessBundleManager()
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "HeadlessBundleManager()");
		SingletonManager.add(this);

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			Locale locale = Locale.getDefault();
			fn.print("country = " + locale.getCountry());
			fn.print("language = " + locale.getLanguage());
		}
		fn.exit();
	}

	public static ResourceProvider getResourceProvider()
	{
		return provider;
	}

	/**
	 * Returns the previous provider. The swap is not synchronized.
	 */
	public static ResourceProvider setResourceProvider(ResourceProvider newProvider)
	{
		ResourceProvider oldProvider = provider;
		provider = newProvider;
		return oldProvider;
	}

	// Loads the application bundle and the doc bundle for the specified application ID
	public static void loadApplicationIDBundle(String id)
	{
		loadApplicationIDBundle(id, getCurrentLocale(), null);
	}

	// Loads the application bundle and the doc bundle for the specified application ID
	public static void loadApplicationIDBundle(String id, Locale locale)
	{
		loadApplicationIDBundle(id, locale, null);
	}

	// Loads the application bundle and the doc bundle for the specified application ID;
	// the package name, if given, is used to build the bundle class name
	public static void loadApplicationIDBundle(String id, Locale locale, String packageName)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "loadApplicationIDBundle(String, Locale, String)");

		Bundle appBundle = null;

		Bundle appIdBundle = null;

		// The doc bundle ("doc" + id) is registered before the application bundle.
		loadApplicationBundle(id, locale, packageName);

		String className = null;
		String bundleId = id;
		// Example: id "abc" with no package gives "candle.abc.resources.AbcBundle", and "kcj"
		// gives "candle.fw.resources.KcjBundle". An empty id makes substring throw
		// StringIndexOutOfBoundsException.
		if (id.equals("kcj") || id.equals("kib"))
			className = "candle.fw.resources." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
		else if (packageName != null)
			className = packageName + "." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
		else
			// Non-framework application ID without a package name: derive the package from the ID
			className = "candle." + id + ".resources." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";

		// Only the first bundle registered for the respective locale is checked
		appBundle = getBundle(bundleId, locale, packageName);

		// getBundle may already have loaded the bundle dynamically on the server. A new Bundle is
		// registered only when it returned nothing.
		if (appBundle == null)
		{
			appIdBundle = new Bundle(bundleId, className, locale);
			addBundle(appIdBundle);
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("Created app bundle for bundle ID:" + bundleId + ", bundle name:" + className + ", bundle locale: " + locale.toString());
			}
		}
		fn.exit();
	}

	/**
     *	Loads an application <code>Bundle</code> with the specified 
     *  ID using the current locale and Bundle name.
     *
     *  @param id The Bundle ID of the <code>Bundle</code> to load.
     *
     *  @return The <code>Bundle</code> that was loaded (or the newly 
     *		created <code>Bundle</code> if it was not already loaded using
     * 		the current locale and Bundle name).
     */
	public static Bundle loadApplicationBundle(String id)
	{
		return(loadApplicationBundle(id,getCurrentLocale(), null));
	}

	/**
     *	Loads an application <code>Bundle</code> with the specified 
     *  ID and locale using the default Bundle name.
     *
     *  @param id The Bundle ID of the <code>Bundle</code> to load.
     *  @param locale The locale of the <code>Bundle</code> to load.
     *
     *  @return The <code>Bundle</code> that was loaded (or the newly 
     *		created <code>Bundle</code> if it was not already loaded using
     * 		the default name).
     */
	public static Bundle loadApplicationBundle(String id, Locale locale)
	{
		return(loadApplicationBundle(id,locale,null));
	}

	/**
     *	Loads an application <code>Bundle</code> with the specified 
     *  ID and locale using the specified package name for the Bundle name.
     *
     *  @param id The Bundle ID of the <code>Bundle</code> to load.
     *  @param locale The locale of the <code>Bundle</code> to load.
     *  @param packageName The package of the Bundle class, or <code>null</code>.
     *
     *  @return The <code>Bundle</code> that was loaded (or the newly 
     *		created <code>Bundle</code> if it was not already loaded).
     */
	public static Bundle loadApplicationBundle(String id, Locale locale, String packageName)
	{
		Function fn = unit.entry(entryOf.Public, "loadApplicationBundle(String, Locale, String)");
		Bundle appBundle = null;

		// Example: id "abc" gives bundle id "docabc" and class
		// "candle.abc.resources.DocAbcBundle".
		String bundleId = "doc" + id;

		String className = null;
		if (id.equals("kcj") || id.equals("kib"))
			className = "candle.fw.resources.Doc" + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
		else if (packageName != null)
			className = packageName + ".Doc" + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
		else
			// Non-framework application ID without a package name: derive the package from the ID
			className = "candle." + id + ".resources.Doc" + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";

		appBundle = getBundle(bundleId, locale, packageName);

		if (appBundle == null)
		{
			appBundle = new Bundle(bundleId, className, locale);
			HeadlessBundleManager.addBundle(appBundle);
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Created app bundle for bundle ID:" + bundleId + ", bundle name:" + className + ", bundle locale: " + locale.toString());
			}
		}

		return (Bundle) fn.exitFunction(appBundle);
	}

	public static void addBundle(Bundle bundle)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "addBundle(Bundle)");
		if (bundle == null)
			throw new NullPointerException("Required parameter 'bundle' is null");

		addBundle(bundle, bundle.getId(), bundle.getLocale().toString());

		fn.exit();
	}

	public static void addBundle(Bundle bundle, String id)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "addBundle(Bundle,String)");
		if (bundle == null)
			throw new NullPointerException("Required parameter 'bundle' is null");

		addBundle(bundle, id, bundle.getLocale().toString());

		fn.exit();
	}

	/**
	 * Appends to the array for (id, locale) and never replaces an existing entry. Only the first
	 * entry is returned by getBundle and findBundle. The locale key is a string, so the root
	 * locale is "".
	 */
	public static void addBundle(Bundle bundle, String id, String locale)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "addBundle(Bundle,String,String)");
		if (bundle == null)
			throw new NullPointerException("Required parameter 'bundle' is null");

		Hashtable bundleLocales = (Hashtable) bundles.get(id);
		Array bundleArray = null;

		if (bundleLocales == null)
		{
			bundleLocales = new Hashtable();
			bundleArray = new Array();
			bundleArray.add(bundle);
			bundleLocales.put(locale, bundleArray);
			bundles.put(id, bundleLocales);
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Added new bundle id: " + id + " with new locale: " + locale);
			}
		}
		else
		{
			bundleArray = (Array) bundleLocales.get(locale);
			if (bundleArray == null)
			{
				bundleArray = new Array();
				bundleArray.add(bundle);
				bundleLocales.put(locale, bundleArray);
				if (fn.isTracing(classOf.Detail))
				{
					fn.print("Added to bundle id: " + id + ", new locale: " + locale);
				}
			}
			else
			{
				bundleArray.add(bundle);
				if (fn.isTracing(classOf.Detail))
				{
					fn.print("Added additional bundle to bundle id: " + id + ", for locale: " + locale);
				}
			}
		}

		fn.exit();
	}

	/**
	 *      Creates a new <code>Bundle</code> with the specified 
     *  ID, base-name, and locale and registers it.  The newly created
     *  <code>Bundle</code> is registered into this <code>BundleManager</code> 
     *  using the <code>addBundle(Bundle)</code> call.  
     *
     *  @param id		The Bundle ID used to register this <code>Bundle</code> 
     *			into this <code>BundleManager with</code>.
     *  @param resName		The base-name of the <code>Bundle</code> to create.
     *  @param locale		The locale of the <code>Bundle</code> to create.
     *
     *  @return The newly created <code>Bundle</code>
     */
	public static Bundle createBundle(String id, String resName, Locale locale)
	{
		Function fn = unit.entry(entryOf.Public, "createBundle(String, String, Locale)");

		Bundle bundle = new Bundle(id, resName, locale);
		addBundle(bundle);

		fn.exitFunction(bundle); // log it.
		return bundle;    
	}

	/**
	 *  Gets the <code>Bundle</code> whose ID matches the specified ID
     *  using the current locale.
     *
     *  @param id	The ID of the <code>Bundle</code> to look for.
     *
     *  @return The <code>Bundle</code>, or <code>null</code> if none
     *		could be found or loaded.
     */
	public static Bundle getBundle(String id)
	{
		return(getBundle(id,getCurrentLocale(), null));
	}

    /**
     *	Gets the Bundle associated with this <code>HeadlessBundleManager</code>
     *  whose ID matches the specified ID and locale.  If no such
     *  <code>Bundle</code> is registered, an attempt is made to load it
     *  dynamically.
     *
     *  @param id	The ID of the <code>Bundle</code> to look for.
     *
     *  @param locale The locale of the <code>Bundle</code> to get.
     *
     *  @return The <code>Bundle</code> whose ID and locale matches the
     *	specified parameters, or <code>null</code>. 
     */
	public static synchronized Bundle getBundle(String id, Locale locale)
	{
		return(getBundle(id,locale,null));
	}

	/**
     *	Gets the Bundle associated with this <code>HeadlessBundleManager</code>
     *  whose ID matches the specified ID and locale.  If no such
     *  <code>Bundle</code> is registered, an attempt is made to load it
     *  dynamically.
     *
     *  @param id	The ID of the <code>Bundle</code> to look for.
     *
     *  @param locale The locale of the <code>Bundle</code> to get.
     *
     *  @param packageName The package used to build the bundle class name, or <code>null</code>.
     *
     *  @return The <code>Bundle</code> whose ID and locale matches the
     *	specified parameters, or <code>null</code>. 
     */
	public static synchronized Bundle getBundle(String id, Locale locale, String packageName)
	{

		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "getBundle(String, Locale, String)");
		if (fn.isTracing(classOf.Detail))
		{
			fn.print("getBundle for id: '" + id + "', locale: '" + locale + "', packageName: '" + packageName + "'");
		}

		Bundle resBundle = null;
		Hashtable bundleLocales = (Hashtable) bundles.get(id);
		Object obj = null;

		Locale loc = locale;

		boolean isEnglishLocale = false;
		if (locale != null && locale.getLanguage().equals(java.util.Locale.ENGLISH.getLanguage()))
		{
			if (!locale.getCountry().equals("UK") && !locale.getCountry().equals("GB"))
				loc = new Locale("", "", "");
			isEnglishLocale = true;
		}

		if (fn.isTracing(classOf.Detail))
		{
			fn.print("getBundle loc: " + loc + ", value: " + bundleLocales);
		}

		if (bundleLocales != null && loc != null)
		{
			obj = bundleLocales.get(loc.toString());
			if (obj != null && obj instanceof com.objectspace.jgl.Array)
				resBundle = (Bundle) ((Array) obj).at(0);
		}
		if (resBundle == null)
		{
			if (loc != null)
			{
				resBundle = loadBundle(resBundle, id, loc, packageName);
				// retry with the empty locale only for non-English locales and only on server
				if ((resBundle == null) && (!isEnglishLocale) && (JR_AppContext.isServerHosted()))
				{
					// The root-locale retry happens only for non-English locales and only on the
					// server. English locales were already mapped to the root key, and en_GB gets
					// no retry.
					loc = new Locale("", "", "");
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("getBundle last atempt trying empty locale for id: " + id);
					}
					obj = null;
					if (bundleLocales != null)
						obj = bundleLocales.get(loc.toString());
					if (obj != null && obj instanceof Array)
						resBundle = (Bundle) ((Array) obj).at(0);
					else
						resBundle = loadBundle(resBundle, id, loc, packageName);
				} // End For '' loadBundle Logic
			} // End If LOC isn't null logic
		} // End If Bundle IS Null logic
		return ((Bundle) fn.exitFunction(resBundle));
	}

	/**
	 * Compares by Locale.toString(), so a null locale throws NullPointerException. loadBundle
	 * substitutes the current locale before calling.
	 */
	private static boolean bundleAlreadyMissing(String id, Locale locale)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "bundleAlreadyMissing(String, Locale)");

		boolean missing = false;

		Vector missingLocales = (Vector) missingBundles.get(id);

		if(missingLocales != null)
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Bundle ID FOUND in missingBundles hash, going to check if locale exists");
			}

			if (missingLocales.contains(locale.toString()))
			{
				if (fn.isTracing(classOf.Detail))
				{
					fn.print("locale FOUND in missingBundles hash, dont allow dynamic load");
				}
				missing = true;
			}
			else
			{
				if (fn.isTracing(classOf.Detail))
				{
					fn.print("locale NOT FOUND in missingBundles hash, allow dynamic load");
				}
			}
		}

		else
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Bundle ID NOT FOUND in missingBundles hash, allow dynamic load");
			}
		}

		missing = fn.exitFunction(missing);

		return missing;
	}

	private static void addMissingBundle(String id, Locale locale, String resId)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "addMissingBundle(String,Locale,String)");

		Vector missingLocales = (Vector)missingBundles.get(id);

		if(missingLocales != null)
		{
			if(!missingLocales.contains(locale.toString()))
			{
				missingLocales.add(locale.toString());
				if (fn.isTracing(classOf.Detail))
				{
					fn.print("***** ***** ***** *****");
					fn.print("ERROR: Resource bundle '"+id+"' could not be loaded for locale'"+locale.toString()+"'");
					fn.print("resource id '"+resId+"' can not be resolved");
					fn.print("***** ***** ***** *****");
				}
			}
		}
		else
		{
			Vector missingLocales2 = new Vector(1);
			missingLocales2.add(locale.toString());
			missingBundles.put(id, missingLocales2);
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("***** ***** ***** *****");
				fn.print("ERROR: Resource bundle '"+id+"' could not be loaded for locale'"+locale.toString()+"'");
				fn.print("resource id '"+resId+"' can not be resolved");
				fn.print("***** ***** ***** *****");
			}
		}

		fn.exit();
	}

	/**
	 * Only the server keeps cached loaders. Elsewhere the result is always null. The
	 * language-and-country jar is tried before the language-only jar. A root or default-English
	 * locale gives fullLoc "", so there is no second try.
	 */
	public static ClassLoader getClassLoader(String id, Locale locale)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "getClassLoader(String,Locale)");

		ClassLoader theClassLoader = null;

		if (JR_AppContext.isServerHosted())
		{
			String fullLoc = getFullLoc(locale, false);

			// If we need to dynamically load a given resource bundle
			// Lets figure out if we can find the 'classloader'
			// Then we can use that and try to create an instance of 'getBundle' method
			String idString = fixId(id, fullLoc);

			// Lets first check the complete fullLoc, lang_coutry
			Pair classLdrPair = getClassLoader(idString, fullLoc);
			if (classLdrPair != null)
				theClassLoader = (ClassLoader)classLdrPair.second;

			if (theClassLoader == null)
			{
				// No classloader for the full locale, lets try to get just the 'lang' classloader
				if (fullLoc.length() > 0)
				{
					classLdrPair = getClassLoader(idString, getFullLoc(locale, true));
					if (classLdrPair != null)
						theClassLoader = (ClassLoader)classLdrPair.second;
				}
			}
		}
		else
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				fn.print("Client environment, no cached classloader to be found since dynamic load not allowed");
		}

		theClassLoader = (ClassLoader) fn.exitFunction(theClassLoader);
		return theClassLoader;
	}

	/**
	 * Returns the first cached (jar name, loader) pair whose key contains idString and fullLoc +
	 * ".jar", or null if none matches. Example: "lp" and "de_AT" match "lp_de_AT.jar". When
	 * several keys match, the Hashtable's enumeration order decides which one wins.
	 */
	private static Pair getClassLoader(String idString, String fullLoc)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Private, "getClassLoader(String,String)");

		Pair classLdrPair = null;

		String jarFilename = null;
		ClassLoader classLdr = null;
		for (Enumeration e = clsLdrs.keys(); e.hasMoreElements(); )
		{
			jarFilename = (String)e.nextElement();
			if ((jarFilename.indexOf(idString) != -1) && (jarFilename.indexOf(fullLoc+".jar") != -1))
			{
				classLdr = (ClassLoader)clsLdrs.get(jarFilename);
				if (classLdr != null)
				{
					classLdrPair = new Pair();
					classLdrPair.first = jarFilename;
					classLdrPair.second = classLdr;
					break;
				}
			}
		}

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			if (classLdr != null)
				fn.print("Classloader FOUND for jar filename <"+jarFilename+">, fixedId <"+idString+">, fullLoc <"+fullLoc+">");
			else
				fn.print("Classloader not found for fixedId <"+idString+">, fullLoc <"+fullLoc+">");
		}

		classLdrPair = (Pair)fn.exitFunction(classLdrPair);
		return classLdrPair;
	}

	/**
	 * Builds or reuses a class loader over the matching resource jars, then loads the
	 * locale-specific bundle class and calls its static getBundle(). A true result does not mean a
	 * bundle is registered under (id, locale). The first-load branch only records the id against
	 * the jar, so loadBundle checks the registry afterwards with findBundle. True is also returned
	 * when a loader exists but no class name could be built.
	 */
	private static synchronized boolean dynamicallyLoadBundle(String id, Locale locale, boolean ignoreRegion, String packageName)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "dynamicallyLoadBundle(String,Locale,boolean,String)");

		Bundle resBundle = null;
		boolean status = true;
		boolean clsLdrExists = false;
		String origId = null;
		String fullLoc = null;
		String idString = null;
		ClassLoader classLdr = null;
		String resourceClassName = null;

		origId = id;
		fullLoc = getFullLoc(locale, ignoreRegion);

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("fullLoc: " + fullLoc);
		}

		// Reset the id so it lands in the correct jar
		idString = fixId(id, fullLoc);
		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("id: " + idString);
		}
		String jarFilename = null;

		// Lets check our cache of classloaders, to see if there exists a singlton instance for this locale
		Pair classLdrPair = getClassLoader(idString, fullLoc);
		if (classLdrPair != null)
		{
			jarFilename = (String)classLdrPair.first;
			classLdr = (ClassLoader)classLdrPair.second;
		}
		if (classLdr != null)
		{
			// Reuse the cached classloader rather than loading the jar again
			clsLdrExists = true;
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("Existing classloader found for resource jar <"+jarFilename+">; skipping dynamic load");
			}
		}
		else
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("No classloader found for id <"+idString+"> and fullLoc <"+fullLoc+">; proceeding with dynamic load");
			}
			// If we need to dynamically load a given resource bundle
			// Lets figure out if we can find the 'classloader'
			// Then we can use that and try to create an instance of 'getBundle' method
			String filesep = System.getProperty("file.separator");

			//  First see if there is a valid directory specified to find the resource bundles
			Pair resDirs = getJarDirs();

			File resDir = (File)resDirs.first;
			File classesDir = (File)resDirs.second;

			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("going to create filter using id: " + idString + ", fullLoc: " + fullLoc);
			}
			FilenameFilter jarFilter =  self.new JarFilter(idString, fullLoc);
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("filter loc: " + ((JarFilter)jarFilter).loc);
				fn.print("filter id: " + ((JarFilter)jarFilter).id);
			}

			// Combine the children of the primary and secondary directories; only the
			// combined entries are counted for loading
			String[] resChildren = resDir.list(jarFilter);
			// A directory that does not exist, or that cannot be listed, yields null from
			// File.list. It is treated as holding no jars so the other directory is still used.
			String[] classesChildren = classesDir.list(jarFilter);
			// a folder that isn't there holds no jars: combine with the other one all the same
			if (resChildren == null)
				resChildren = new String[0];
			if (classesChildren == null)
				classesChildren = new String[0];
			int childCount = 0;
			String[] children = resChildren;
			if (children == null)
			{
				children = classesChildren;
			}
			else if (classesChildren != null)
			{
				children = new String[resChildren.length + classesChildren.length];
				for (int a = 0; a < resChildren.length; a++)
				{
					children[childCount++] = resDir.getPath() + filesep + resChildren[a];
				}
				// A jar name already found in the resources directory is skipped here. The
				// resources copy therefore wins and comes first on the class path. Example:
				// resources [a.jar] and classes [a.jar, b.jar] give [res/a.jar, classes/b.jar]
				// with childCount 2. The third slot of children stays null.
				for (int a = 0; a < classesChildren.length; a++)
				{
					boolean exists = false;
					for (int b = 0; b < resChildren.length; b++)
					{
						if (classesChildren[a].equals(resChildren[b]))
						{
							exists = true;
							break;
						}
					}
					if (!exists)
					{
						children[childCount++] = classesDir.getPath() + filesep + classesChildren[a];
					}
				}
			}

			if ((children != null) && (childCount > 0))
			{
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("children count in the directory: [" + childCount + "]");
					for (int i=0; i < childCount; i++)
					{
						if(children[i] != null)
						{
							fn.print("...child[" + i + "]: " + children[i]);
						}
					}
				}

				// The URL array is sized by childCount, not children.length, so the null slots
				// left by skipped duplicates never reach the class loader.
				URL[] childURLs = new URL[childCount];

				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("url count: " + childURLs.length);
				}

				for (int i=0; i < childURLs.length; i++)
				{
					jarFilename = children[i];
					if (fn.isTracing(candle.kjr.trace.classOf.Detail))
					{
						fn.print("adding to path jarFileName: " + jarFilename);
					}

					// Convert each jar path to a file URL
					childURLs[i] = convertFileToURL(new File(jarFilename).getAbsolutePath());
				}

				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					// DEBUG - PRINT OUT WHAT URLs are in our URL ARRAY!
					fn.print("URLs to add to classpath:");
					for (int a = 0; a < childURLs.length; a++)
					{
						fn.print("...url[" + a + "]: " + childURLs[a]);
					}
				}

				// Create a classloader over the jar files and cache it
				classLdr = new WorkAroundURLClassLoader(childURLs, self.getClass().getClassLoader());

				// Cache our classloader instance under the filename so dont proceed to 'addURLS' again!
				// NEEDS TO BE jar filename TO CLOSE IF NESC
				String tempStringToStripDown = childURLs[0].getPath();
				// The cache key is the last segment of the first URL's path only. For example,
				// ".../resources/lp_de.jar" gives "lp_de.jar". A loader over several jars is found
				// by unloadJarFile only under that first name. Because the path comes from
				// File.toURI, characters it escapes appear escaped in the key.
				jarFilename = tempStringToStripDown.substring(tempStringToStripDown.lastIndexOf("/")+1);
				clsLdrs.put(jarFilename, classLdr);
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("Classloader cached under jarFilename <"+jarFilename+">");
				}
			}
			else
			{
				// REALLY NO FILES TO LOAD!!!!!!
				status = false;
				if(fn.isTracing(candle.kjr.trace.classOf.Detail))
					fn.print("no children files in the specified directory");
			}
		}

		if (classLdr != null)
		{
			// Print out some debug info should it be needed.
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				URLClassLoader cl = (URLClassLoader) classLdr;
				URL[] urls = cl.getURLs();
				fn.print("CLASSPATH urls:");
				for (int i = 0; i < urls.length; i++)
				{
					fn.print("...url[" + i + "]: " + urls[i]);
				}
			}

			resourceClassName = getCName(origId, fullLoc, packageName);
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("going to execute getBundle for classname: " + resourceClassName);
			}
			if (resourceClassName != null && resourceClassName != "")
			{
				try
				{
					// Initializing the class runs its static initializers before getBundle is
					// looked up. The class must declare a public no-argument getBundle whose
					// result is castable to Bundle.
					Class x = Class.forName(resourceClassName, true, classLdr);
					if (x != null)
					{
						Method getBundleMethod = x.getMethod("getBundle", (Class[]) null);

						resBundle = (Bundle) getBundleMethod.invoke(null, (Object[]) null);

						// A reused loader returns the class's existing bundle, which may have been
						// built for another country. It is then registered again under the
						// requested locale string. Example: the bundle from "lp_de.jar" has locale
						// de, and a request for de_AT adds it under "de_AT".
						if (clsLdrExists && !resBundle.getLocale().getCountry().equals(locale.getCountry()))
						{
							if (fn.isTracing(candle.kjr.trace.classOf.Detail))
							{
								fn.print("Singleton bundle already created for locale <"+resBundle.getLocale()+">; registering under new locale <"+locale+">");
							}
							addBundle(resBundle, resBundle.getId(), locale.toString());
						}
						else
						{
							// Record what bundleIds were just registered for what jar filename for tractability when we need to unload
							Array bundleIdArray = (Array)bundleIds.get(jarFilename);
							if (bundleIdArray == null)
							{
								bundleIdArray = new Array();
								bundleIdArray.add(resBundle.getId());
								bundleIds.put(jarFilename, bundleIdArray);
							}
							else
							{
								bundleIdArray.add(resBundle.getId());
							}
						}
						if (fn.isTracing(candle.kjr.trace.classOf.Detail))
						{
							fn.print("getBundle successful for classname: " + resourceClassName);
						}
					}
					else
					{
						status = false;
						if (fn.isTracing(candle.kjr.trace.classOf.Detail))
						{
							fn.print("class.forName failed for classname: " + resourceClassName);
						}
					}
				}

				// If the bundle class can't be loaded, register the message bundle instead
				catch (Throwable e)
				{
					// Any failure to load or call the class, including a null bundle returned from
					// getBundle, registers the message bundle for this locale. Each failure
					// appends one more Bundle to that id's array, because addBundle never replaces
					// entries.
					status = false;
					createBundle(messageBundleId, messageBundleName, locale);
					if (fn.isTracing(candle.kjr.trace.classOf.Detail))
					{
						fn.print("createBundle for classname : " + resourceClassName);
					}
				}
			}
		}

		status = fn.exitFunction(status);
		return status;
	}

	/**
	 * Builds the locale suffix used in jar and class names. A null locale falls back to the JVM
	 * default. "en", "en_US" and the root locale give "", so they use the plain jars. Other
	 * examples: de_AT gives "de_AT", and ignoreRegion gives "de". fr gives "fr". Variants are
	 * dropped.
	 */
	private static String getFullLoc(Locale locale, boolean ignoreRegion)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "getFullLoc(Locale,boolean)");

		String fullLoc = "";
		Locale loc = locale;
		if (loc == null)
		{
			loc = java.util.Locale.getDefault();
		}

		if (!loc.toString().equals("en") && !loc.toString().equals("en_US") && !loc.toString().equals(""))
		{
			String localeLang = loc.getLanguage();
			String localeCtry = loc.getCountry();

			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("locale: " + loc);
				fn.print("localeLang: " + localeLang);
				fn.print("localeCtry: " + localeCtry);
			}

			if (ignoreRegion)
			{
				fullLoc = localeLang;
			}
			else if((!localeLang.equalsIgnoreCase(localeCtry)) && localeCtry.length() > 0)
			{
				// Reached only when the country differs from the language, ignoring case. So de_DE
				// and fr_FR collapse to "de" and "fr", while de_AT and en_GB keep their region.
				fullLoc = localeLang +"_"+localeCtry;
			}
			else
			{
				fullLoc = localeLang;
			}

			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("returning fullLoc: " + fullLoc);
			}
		}

		fullLoc = (String) fn.exitFunction(fullLoc);
		return fullLoc;
	}

	/**
	 * Maps a bundle id to the id part of its jar name. A leading "doc" is stripped first. Ids
	 * starting with kib, kfw or kcj map to "lp" when a locale suffix is present and to "kfw" when
	 * it is not. Examples: ("dockcj", "de") gives "lp", ("kfwtopo", "") gives "kfw", ("docabc",
	 * "de") gives "abc". A null id throws NullPointerException.
	 */
	private static String fixId(String id, String fullLoc)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Private, "fixId(String,String)");

		String idString = null;

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("original id: " + id + ", fullLoc: " + fullLoc);
		}

		String fixedId = null;
		if (id.startsWith("doc"))
			fixedId = id.substring(3);
		else
			fixedId = id;
		if (fixedId.startsWith("kib") || fixedId.startsWith("kfw") || fixedId.startsWith("kcj") || fixedId.startsWith("kfwa"))
		{
			if (!fullLoc.equals(""))
				fixedId = "lp";
			else
				fixedId = "kfw";
		}

		idString = fixedId;
		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("returning result id: " + idString);
		}

		idString = (String) fn.exitFunction(idString);
		return idString;
	}

	/**
	 * Returns (primary, secondary) as (resources, classes) directories. The base is taken from
	 * KFW_RESOURCES_DIR first, then KDH_HOME, then KFW_DATA.
	 */
	private static Pair getJarDirs()
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Private, "getJarDirs()");

		Pair resDirs = new Pair();
		String filesep = System.getProperty("file.separator");
		File resDir = null;
		File classesDir = null;
		String resource_dir = System.getenv("KFW_RESOURCES_DIR");
		boolean useDefaultPath = false;

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("KFW_RESOURCES_DIR: " + System.getenv("KFW_RESOURCES_DIR"));
			fn.print("KDH_HOME: " + System.getenv("KDH_HOME"));
			fn.print("KFW_DATA: " + System.getenv("KFW_DATA"));
		}

		// Use KDH_HOME if KFW_RESOURCES_DIR is not set
		if (resource_dir == null || resource_dir.equals(""))
		{
			resource_dir = System.getenv("KDH_HOME");
			useDefaultPath = true;
		}
		else
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("using KFW_RESOURCES_DIR to set directory path");
			}
		}

		if (resource_dir == null || resource_dir.equals(""))
		{
			// Lets try to use 'KFW_DATA' if the other variables are not set
			resource_dir = System.getenv("KFW_DATA");
			useDefaultPath = true;
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("using KFW_DATA to set directory path");
			}
		}
		else
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("using KDH_HOME to set directory path");
			}
		}

		if (useDefaultPath && filesep.equals("/"))
		{
			// Unix path: make sure the 'ewas' path for "resource_dir" points at 'cw' rather than 'cq'
			int cqIdx = resource_dir.indexOf("/cq/");
			// The path is rewritten only when the base did not come from KFW_RESOURCES_DIR.
			// Example: "/opt/x/cq/abc" becomes "/opt/x/cw", so the directories are
			// "/opt/x/cw/resources/" and "/opt/x/cw/classes/".
			if (cqIdx != -1)
			{
				resource_dir = resource_dir.substring(0, cqIdx);
				resource_dir = resource_dir + "/cw";
			}
			resDir = new File(resource_dir+"/resources/");
			classesDir = new File(resource_dir+"/classes/");
		}
		else
		{
			resDir = new File(resource_dir+filesep+"resources"+filesep);
			classesDir = new File(resource_dir+filesep+"classes"+filesep);
		}

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("Primary path for resources: " + resDir.getPath());
			fn.print("Secondary path for resources: " + classesDir.getPath());
		}

		resDirs.first = resDir;
		resDirs.second = classesDir;
		resDirs = (Pair) fn.exitFunction(resDirs);
		return resDirs;
	}

	/**
	 * Builds the bundle class name from the untranslated id. Examples: ("docabc", "de") gives
	 * "candle.abc.resources.DocAbcBundle_de", and ("kfwa", "") gives
	 * "candle.fw.resources.KfwAffinityBundle". Ids starting with "doc" ignore packageName.
	 */
	private static String getCName(String id, String fullLoc, String packageName)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "getCName(String,String,String)");

		String cName = null;

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("need to build classname for id: " + id + ", fullLoc: " + fullLoc + ", packageName: " + packageName);
		}

		// Build the 'class name' based on the bundle ID
		try
		{
			// An empty id, or one that is exactly "doc", makes substring throw. The catch below
			// turns that into a null name.
			if (id.startsWith("doc"))
			{
				String resourceId = id.substring(3);
				if (resourceId.equals("kcj") || resourceId.equals("kib"))
					cName = "candle.fw.resources.Doc" + resourceId.substring(0, 1).toUpperCase() + resourceId.substring(1) + "Bundle";
				else if (resourceId.equals("zkfw"))
					cName = "";
				else
					// Non-framework application ID: derive the package from the ID
					cName = "candle." + resourceId + ".resources.Doc" + resourceId.substring(0, 1).toUpperCase() + resourceId.substring(1) + "Bundle";
			}
			else if ((id.equals("kcj")) || (id.equals("kib")) || (id.equals("kfw")))
			{
				cName = "candle.fw.resources." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
			}
			else if (id.equals("zkfw"))
			{
				cName = "";
			}
			else if (id.equals("kfwa"))
			{
				// Takes "fw" from the id, so "kfwa" gives "KfwAffinityBundle", "kfwtopo" gives
				// "KfwTopologyBundle" and "kfwt" gives "KfwTimeFormatsBundle".
				cName = "candle.fw.resources." + id.substring(0, 1).toUpperCase() + id.substring(1, 3) + "AffinityBundle";
			}
			else if (id.equals("kfwtopo"))
			{
				cName = "candle.fw.resources." + id.substring(0, 1).toUpperCase() + id.substring(1, 3) + "TopologyBundle";
			}
			else if (id.equals("kfwt"))
			{
				cName = "candle.fw.resources." + id.substring(0, 1).toUpperCase() + id.substring(1, 3) + "TimeFormatsBundle";
			}
			else if (packageName != null)
			{
				cName = packageName + "." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
			}
			else
			{
				// Non-framework application ID without a package name: derive the package from the ID
				cName = "candle." + id + ".resources." + id.substring(0, 1).toUpperCase() + id.substring(1) + "Bundle";
			}

			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("classname to use for getBundle call: " + cName);
			}

			// Add the locale to the classname so we look for locale specific bundle class name
			// if fullLoc not set, dont append anything
			if (fullLoc != "")
				cName += "_" + fullLoc;
		}

		// Any failure building the name (e.g. an empty id) yields a null class name
		catch (Exception e)
		{
			cName = null;

			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("ERROR occurred trying to generate the cName to lookup, cName: " + cName);
			}
		}

		cName = (String) fn.exitFunction(cName);
		return cName;
	}

	private static URL convertFileToURL(String filepath)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "convertFileToURL(String)");

		URL localUrl = null;
		try
		{
			// First lets check the filepath that was passed in...
			File f = new File(filepath);
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("file to URL: " + f.toURI().toURL());
			}
			localUrl = f.toURI().toURL();
			return (URL) fn.exitFunction(localUrl);
		}
		catch(MalformedURLException e)
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("error converting path to file URL: " + filepath);
			}
		}
		return (URL) fn.exitFunction(localUrl);
	}

	/**
	 *  This is a public utility method that can be invoked to unload
	 *  a resource jar file. Following that, the resource jar file will
	 *  be replaced by copying it over from the secondary resource
	 *  directory.
	 *  The unloading is required such that if the jar file was
	 *  previously loaded, by a previous call to the KFW API for getting
	 *  resource strings (such as getString, multiGetString), that the
	 *  jar's classloader will be unloaded and the jar file can be
	 *  replaced on the filesystem.
	 * 
	 *  @param jarBase	Resource jar file to be reset.
	 */
	public static synchronized void unloadAndCopyResourceJar(String jarBase)
	{
		// The jar name is built from jarBase. For example, "abc" becomes "abc_resources.jar",
		// which must match the cache key exactly.
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "unloadAndCopyResourceJar(String)");

		//	First form the resource jar filename
		StringBuffer jarFilename = new StringBuffer();
		jarFilename.append(jarBase); 
		jarFilename.append("_resources"); 
		jarFilename.append(".jar"); 
		String jarFilenameStr = jarFilename.toString();

		synchronized (HeadlessBundleManager.class)   
		{
			try    
			{
				// Unloading must come first so the class loader is closed before the jar under it
				// is deleted and rewritten. When unloading fails, no copy is attempted. Failures
				// are wrapped with the message "unloadErr" or "copyErr".
				unloadJarFile(jarFilenameStr);
			}
			catch(Exception e)  	
			{
				if (fn.isTracing(candle.kjr.trace.classOf.Error))
				{
					fn.print("Failed to unload resource jar <"+jarFilenameStr+">");
				}
				throw new RuntimeException("unloadErr", e); 
			}
			try    
			{
				copyJarFile(jarFilenameStr);
			}
			catch(Exception e)  	
			{
				if (fn.isTracing(candle.kjr.trace.classOf.Error))
				{
					fn.print("Failed to copy over resource jar <"+jarFilenameStr+">");
				}
				throw new RuntimeException("copyErr", e); 
			}
		}
		fn.exit();
	}
  
	/**
	 *  This utility method can be invoked to unload a resource jar file
	 *  identified by the given name. The unloading is required such that
	 *  if the jar file was previously loaded, by a previous call to the
	 *  KFW API for getting resource strings (such as getString,
	 *  multiGetString), that the jar's classloader will be unloaded and
	 *  the jar file can be replaced on the filesystem.
	 * 
	 *  @param jarName Resource jar file name.
	 */
	public static synchronized void unloadJarFile(String jarName)
	throws IOException
	{
		// The loader is removed from the cache before its bundles are dropped, so a concurrent
		// lookup cannot hand out the loader during cleanup. Callers holding the monitor see the
		// change at once.
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "unloadJarFile(String)");

		synchronized (HeadlessBundleManager.class)   
		{
			// Obtain the classloader for this given resource jar file.
			ClassLoader classLdr = (ClassLoader)clsLdrs.remove(jarName);
			if (classLdr != null)
			{
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("Attempting to unload resource jar file <"+jarName+"> ...");
				}
				//	Locate the bundle ID's registered for this jar
				String bundleId = null;
				Array bundleIdArray = (Array)bundleIds.get(jarName);
				if (bundleIdArray != null)
				{
					//	Iterate over that array of IDs
					for (Enumeration idEnum = bundleIdArray.elements(); idEnum.hasMoreElements(); )
					{
						bundleId = (String)idEnum.nextElement();
						Hashtable bundleLocales = (Hashtable) bundles.get(bundleId);
						if (bundleLocales != null)   	
						{
							if (fn.isTracing(candle.kjr.trace.classOf.Detail))
							{
								fn.print("Found locales bundles hash for id <"+bundleId+">");
							}
							//	Obtain the array of bundles for a given locale
							Array bundleArray = (Array) bundleLocales.remove("");
							// Only the root-locale ("") bundles of each id are dropped. Arrays
							// under other locale keys stay registered, and an id leaves the table
							// only when it has no locales left.
							if (bundleArray != null)   
							{
								if (fn.isTracing(candle.kjr.trace.classOf.Detail))
								{
									fn.print("Clearing bundleArray for English locale...");
								}
								bundleArray.clear();
							}
							//	If no more locales left in the table delete bundle Id from the bundle table.
							if (bundleLocales.isEmpty())  
								bundles.remove(bundleId);
						}
						else if (fn.isTracing(candle.kjr.trace.classOf.Detail))
						{
							fn.print("NO locales bundles found for id <"+bundleId+">");
						}
					}
				}

				((WorkAroundURLClassLoader)classLdr).close();
				// The cast holds because every cached loader is created as
				// WorkAroundURLClassLoader in dynamicallyLoadBundle.
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("Closed classloader for jar file <"+jarName+">");
				}
			}
			else if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("Resource jar file not loaded <"+jarName+">");
			}
		}
		fn.exit();
	}
  
	/**
	 * This utility method copies a resource jar file identified
	 * by the given name from a source directory to the destination
	 * of where it is being replaced.
	 *
	 * @param jarName name of resource jar file.
	 * @return number of bytes copied.
	 * @throws IOException
	 */
	public static synchronized long copyJarFile(String jarName)
	throws IOException 
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "copyJarFile(String)");

		Pair resDirs = getJarDirs();
		// The copy runs from the secondary (classes) directory to the primary (resources)
		// directory. The return value is the byte count, so an empty source gives 0.
		File sourceFile = new File((File)resDirs.second, jarName);
		File targetFile = new File((File)resDirs.first, jarName);

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("Source file: " + sourceFile.getPath());
			fn.print("target file: " + targetFile.getPath());
		}

		SecurityException e1 = null;
		if (targetFile.exists())
		{
			try
			{
				targetFile.delete();
			}
			catch (SecurityException e)
			{
				e1 = e;
			}
		}

		OutputStream fout;
		try
		{
			fout = new FileOutputStream(targetFile);
		}
		catch (SecurityException e)
		{
			if (e1 != null)
				throw e1;
			else
				throw e;
		}

		InputStream fin = new FileInputStream(sourceFile);

		long bytesCopied = 0;
		byte[] bytesIn  = new byte[BUFFER_SIZE];
		int read = 0;
    
		while((read = fin.read(bytesIn)) > 0)   
		{
			fout.write(bytesIn, 0, read);
			bytesCopied += read;
		}
		fin.close();
		fout.close();

		return fn.exitFunction(bytesCopied);
	}

	/**
	 * The thread's session locale wins over the JVM default.
	 */
	public static Locale getCurrentLocale()
	{
		Locale locale = ThreadSessionContext.getLocale();
		if(locale == null)
			locale = Locale.getDefault();
		return locale;
	}

	/**
	 * Returns null when no bundle can be found. The miss is recorded by splitId.
	 */
	public static String getString(String id)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "getString(String)");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Created pair with bundle id: " + ((Bundle)resBundlePair.first).getId() + ", bundle actual locale: " + ((Bundle)resBundlePair.first).getActualLocaleStr() + ", resource id: " + resBundlePair.second);
			}
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second);
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("getString returning result: " + result);
			}
		}

		return (String)fn.exitFunction(result);
	}

	public static String getString(String id, Object arg0)
	{
		Function fn = unit.entry(entryOf.Public, "getString(String,Object)");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second, arg0);
		}

		return (String)fn.exitFunction(result);
	}

	public static String getString(String id, Object arg0, Object arg1)
	{
		Function fn = unit.entry(entryOf.Public, "getString(String,Object,Object)");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second, arg0, arg1);
		}

		return (String)fn.exitFunction(result);
	}

	public static String getString(String id, Object arg0, Object arg1, Object arg2)
	{
		Function fn = unit.entry(entryOf.Public, "getString(String,Object,Object,Object)");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second, arg0, arg1, arg2);
		}

		return (String)fn.exitFunction(result);
	}

	public static String getString(String id, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		Function fn = unit.entry(entryOf.Public, "getString(String,Object,Object,Object,Object)");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second, arg0, arg1, arg2, arg3);
		}

		return (String)fn.exitFunction(result);
	}

	public static String getString(String id, Object args[])
	{
		Function fn = unit.entry(entryOf.Public, "getString(String,Object[])");

		String result = null;
		Pair resBundlePair = splitId(id, defaultBundleId);
		if (resBundlePair != null)
		{
			result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second, args);
		}

		return (String)fn.exitFunction(result);
	}

	public static Pair splitId(String id, String defBundleId)
	{
		Function fn = unit.entry(entryOf.Public, "splitId(String, String)");

		Pair resBundlePair = null;

		Pair idInfo = getResourceId(id, defBundleId);
		String bundleId = (String) idInfo.first;
		String resId = (String) idInfo.second;

		// Uses the overload without a package name, so dynamic loads here derive the class name
		// from the id alone.
		Bundle bundle = getBundle(bundleId, getCurrentLocale());

		if (fn.isTracing(classOf.Detail))
	    {
	    	fn.print("getBundles returned bundl: " + bundle);
	    }

		if (bundle != null)
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("getBundle returned bundle with bundleId:" + bundle.getId() + ", actual locale: " + bundle.getActualLocaleStr());
				fn.print("Create pair using bundle: " + bundle.getId() + ", basename: " + bundle.getBaseName() + ", resourceId: " + resId);
			}
			resBundlePair = new Pair(bundle, resId);
		}
		else
		{
			if(fn.isTracing(classOf.Detail))
			{
				fn.print("getBundle FAILED to return bundle for bundleId:" + bundleId + ", locale: " + getCurrentLocale());
			}
			// Records the miss for the current locale, so later loadBundle calls for this id and
			// locale skip dynamic loading.
			addMissingBundle(bundleId, getCurrentLocale(), resId);
		}

		return (Pair)fn.exitFunction(resBundlePair);
	}

	/**
	 * Splits "prefix:resource" at the first colon. Examples: "FW:abc" gives ("kfw", "abc"),
	 * "kfwm:x:y" gives ("kfwm", "x:y"), and "abc" gives (defaultBundleId, "abc"). Only a prefix
	 * taken from the id is lowercased. A null id throws NullPointerException.
	 */
	public static Pair getResourceId(String id, String defaultBundleId)
	{
		Function fn = unit.entry(entryOf.Public, "getResourceId(String, String)");

		if( fn.isTracing(classOf.Detail))
		{
	    	fn.print("getResourceId id = '" + id + "'");
	    }

	    String resId = null;
	    String bundleId = null;
		int pos = id.indexOf(':');
		if(pos != -1)
		{
			if (fn.isTracing(classOf.Detail))
			{
	    		fn.print("Resource id has two parts, lets split it up into a bundle id and resource id");
			}
			// A two-character prefix gets a leading "k", so "fw" becomes "kfw". A leading colon
			// gives an empty bundle id.
			bundleId = id.substring(0, pos).toLowerCase();
			// A 2 char bundle id prefix gets a leading 'k'
			if (pos == 2)
				bundleId = "k"+bundleId;
			resId = id.substring(pos + 1);
		}
		else
		{
			if(fn.isTracing(classOf.Detail))
			{
	    		fn.print("ERROR: Resource id does not contain a resource bundle id prefix, assuming " + defaultBundleId);
			}
			bundleId = defaultBundleId;
			resId = id;
		}

		if(fn.isTracing(classOf.Detail))
		{
			fn.print("Returning pair using: bundleId:" + bundleId + ", locale: " + getCurrentLocale());
		}

		return (Pair)fn.exitFunction(new Pair(bundleId, resId));
	}

	public static Array multiSplitId(String id, String defBundleId)
	{
		Function fn = unit.entry(entryOf.Public, "multiSplitId(String, String)");
		if( fn.isTracing(classOf.Detail))
		{
	    	fn.print("split id = '" + id + "'");
	    }

		Array result = null;

		// seperate string bundle ID from the string resource ID
		Pair idInfo = getResourceId(id, defBundleId);
		String bundleId = (String) idInfo.first;
		String resId = (String) idInfo.second;

		Array bundles = multiGetBundles(bundleId, getCurrentLocale());
		if (fn.isTracing(classOf.Detail))
	    {
	    	fn.print("attributeGetBundles returned bundleArray: " + bundles);
	    }
		if (bundles != null)
		{
			if (fn.isTracing(classOf.Detail))
		    {
		    	fn.print("bundleArray size: " + bundles.size());
		    }
			for (int i = 0; i < bundles.size(); i++)
			{
				Bundle bundle = (Bundle) bundles.at(i);
				if (fn.isTracing(classOf.Detail))
			    {
			    	fn.print("got bundle from bundleArray: " + bundle);
			    	fn.print("got bundle from bundleArray with id:" + bundle.getId() + ", basename: " + bundle.getBaseName() + ", actual locale: " + bundle.getActualLocaleStr());
			    	fn.print("Create pair using bundle: " + bundle.getId() + ", resourceId: " + resId);
			    }
				Pair resBundlePair = new Pair(bundle, resId);

				if (result == null)
   				   result = new Array();
				result.add(resBundlePair);

				if (fn.isTracing(classOf.Detail))
				{
					fn.print("Added pair to result: " + resBundlePair);
				}
			}
		}
		else
		{
			if(fn.isTracing(classOf.Detail))
			{
				fn.print("FAILED to find bundle for id:" + bundleId + ", locale: " + getCurrentLocale());
			}
			addMissingBundle(bundleId, getCurrentLocale(), resId);
		}
		// If all is ok, return array of pair or NULL
		return (Array)fn.exitFunction(result);
	}

	/**
	 * When bundles are registered, the registry's own array is returned, not a copy, so changing
	 * it changes the registry. Otherwise at most one bundle is loaded dynamically and returned in
	 * a new one-element array. Unlike getBundle, there is no root-locale retry.
	 */
	public static synchronized Array multiGetBundles(String id, Locale locale)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "multiGetBundles(String, Locale)");
		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
	    	fn.print("getBundles for id: '" + id + "', locale: '" + locale + "'");
	    }

		Bundle resBundle = null;
		Hashtable bundleLocales = (Hashtable) bundles.get(id);
		Array bundleArray = null;

		Locale loc = locale;
		if (locale != null && locale.getLanguage().equals(java.util.Locale.ENGLISH.getLanguage()) &&
			(!locale.getCountry().equals("UK") && !locale.getCountry().equals("GB")))
		{
			loc = new Locale("", "", "");
		}

		if (fn.isTracing(candle.kjr.trace.classOf.Detail))
		{
			fn.print("getBundles loc: "+ loc + ", value: " + bundleLocales);
		}

		// Take all bundles registered under this id for the locale
		if (bundleLocales != null && loc != null)
		{
			Object obj = bundleLocales.get(loc.toString());
			bundleArray = (Array) obj;
		}

		if (bundleArray == null)
		{
			// Multiple bundles with the same id can't be loaded dynamically, so only
			// try to load the one bundle whose id matches
			if(fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("no support to dynamically load multiple bundles with the same BUNDLE_ID");
				fn.print("try to load the one bundle whose 'real' id matches id: " + id);
			}
			resBundle = loadBundle(resBundle, id, loc);
			if (resBundle != null)
			{
				bundleArray = new Array();
				bundleArray.add(resBundle);
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("got bundle with id:" + resBundle.getId() + ", basename: " + resBundle.getBaseName() + ", actual locale: " + resBundle.getActualLocaleStr());
				}
			}
			else
			{
				if(fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("could not get bundle with id: " + id);
				}
			}
		}

		return (Array)fn.exitFunction(bundleArray);
	}

	public static synchronized Bundle loadBundle(Bundle resBundle, String id, Locale locale)
	{
		return (loadBundle(resBundle, id, locale, null));
	}

	/**
	 * A non-null resBundle is returned unchanged and nothing is loaded. A null locale means the
	 * current locale. Ids already recorded as missing for that locale skip dynamic loading
	 * entirely.
	 */
	public static synchronized Bundle loadBundle(Bundle resBundle, String id, Locale locale, String packageName)
	{
		candle.kjr.trace.Function fn = unit.entry(candle.kjr.trace.entryOf.Public, "loadBundle(Bundle, String, Locale, String)");

		if (locale == null)
			locale = getCurrentLocale();

		if (resBundle == null && !(bundleAlreadyMissing(id, locale))) //if Bundle IS Null logic
		{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("Resource bundle not found in hash, check to see if we can dynamically load bundle for: " + id + ", locale: " + locale.toString() + ", packageName: " + packageName);
			}
			// Dynamic loading is only allowed when not client hosted
			if (JR_AppContext.isClientHosted())
			{
				if (fn.isTracing(candle.kjr.trace.classOf.Detail))
				{
					fn.print("Client environment, not server (eWAS), so dont allow dynamic load");
				}
				resBundle = null;
			}

			else // calling from ewas
			{

				//lets try to load full locale                
				boolean bundleLoad = dynamicallyLoadBundle(id, locale, false, packageName);
				// The full locale (for example de_AT) is tried first, then the language alone
				// (de). Both lookups afterwards use the original locale, so a language-only jar is
				// found only if its bundle ends up registered under the full locale string.
				if (bundleLoad)
				{
					if (fn.isTracing(candle.kjr.trace.classOf.Detail))
					{
						fn.print("Dynamic load bundle for: " + id + ", locale: " + locale + " was successful");
					}
					synchronized (HeadlessBundleManager.class)
					{
						resBundle = findBundle(resBundle, id, locale);

						if (fn.isTracing(candle.kjr.trace.classOf.Detail))
						{
							if (resBundle != null)
							{
								fn.print("Returning resBundle: " + resBundle.getId() + ", basename: " + resBundle.getBaseName() + ", actual locale: " + resBundle.getActualLocaleStr());
							}
							else
							{
								fn.print("Returning null for resBundle with id: " + id + ", couldnt find bundle for locale: " + locale);
							}
						} // End If Tracing logic
					} // End Synchronized logic
				}
				else
				{
					// If the full locale load failed then try again ignoring the region
					boolean tryAgain = true;
					if (tryAgain)
					{
						boolean bundleLoadAgain = dynamicallyLoadBundle(id, locale, true, packageName);
						if (!bundleLoadAgain)
						{
							tryAgain = false;
						}
						else
						{
							if (fn.isTracing(candle.kjr.trace.classOf.Detail))
							{
								fn.print("Dynamic load bundle for: " + id + ", locale (without region): " + locale + " was successful");
							}
							synchronized (HeadlessBundleManager.class)
							{
								resBundle = findBundle(resBundle, id, locale);

								if (fn.isTracing(candle.kjr.trace.classOf.Detail))
								{
									if (resBundle != null)
									{
										fn.print("Returning resBundle: " + resBundle.getId() + ", basename: " + resBundle.getBaseName() + ", actual locale: " + resBundle.getActualLocaleStr());
									}
									else
									{
										fn.print("Returning null for resBundle with id: " + id + ", couldnt find bundle for locale (minus region): " + locale);
									}
								} // End If Tracing logic
							} // End Synchronized logic
						}
					}
					if (!tryAgain)
					{
						// Remember the miss so the dynamic load isn't attempted again
						if (fn.isTracing(candle.kjr.trace.classOf.Detail))
						{
							fn.print("Dynamic load bundle for: " + id + ", locale: " + locale.toString() + " FAILED - going to add bundle to 'MISSING' hash");
						}
						// A miss is recorded only after both attempts fail on the server. Nothing
						// in this class removes entries from the missing table, so the id and
						// locale are not loaded dynamically again, even after a jar is replaced.
						addMissingBundle(id, locale, (String)null);

					}
				} // End 'FAILed'
			}
		} // End Bundle IS Null logic
		else{
			if (fn.isTracing(candle.kjr.trace.classOf.Detail))
			{
				fn.print("Bundle exists in hash for id: " + id + ", locale: " + locale.toString());
			}
		}

		return (Bundle)fn.exitFunction(resBundle);
	}

	/**
	 * Checks only the registry, using the exact locale string. There is no English folding and no
	 * dynamic load. A bundle stored under "" therefore is not reported for en_US.
	 */
	public static boolean isBundleRegistered(String id, Locale locale)
	{
		Function fn = unit.entry(entryOf.Public, "isBundleRegistered(String, Locale)");

		boolean registered = false;
		Bundle bundle = findBundle(null, id, locale); // no need to call fix id logic
		if (bundle != null)
			registered = true;

		return fn.exitFunction(registered);
	}

	/**
	 * Returns the bundle passed in when the id, the locale or the locale key is absent. A null
	 * locale leaves the passed bundle unchanged.
	 */
	private static Bundle findBundle(Bundle bundle, String id, Locale locale)
	{
		Function fn = unit.entry(entryOf.Public, "findBundle(Bundle, String, Locale)");

		Object obj = null;
		Bundle tmpBundle = bundle;

		Hashtable bundleLocales = (Hashtable) bundles.get(id);
		if (bundleLocales != null)
		{
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("Count of locales for id: " + id + ", is: " + bundleLocales.size());
				if (locale != null)
				{
					fn.print("Get from hashtable bundles for loc: '" + locale + "'");
					fn.print("Bundles for loc: " + locale + ", are " + bundleLocales.get(locale.toString()));
				}
				else
				{
					fn.print("Bundles for invalid locale was requested.");
				}
			}
			if (locale != null)
			{
				obj = bundleLocales.get(locale.toString());
				if (obj != null)
					tmpBundle = (Bundle) ((Array) obj).at(0);
			}
		}

		return (Bundle)fn.exitFunction(tmpBundle);
	}

	/**
	 * Bundles are tried in registration order, and the first non-empty string wins. A bundle that
	 * throws MissingResourceException is skipped. When none gives a non-empty string, the value
	 * from the last bundle that did not throw is returned, which may be empty or null.
	 */
	public static String multiGetString(String id)
	{
		Function fn = unit.entry(entryOf.Public, "multiGetString(String)");

		String result = null;
		Array allResBundlePairs = multiSplitId(id, HeadlessBundleManager.defaultBundleId);
		if (fn.isTracing(classOf.Detail))
		{
			fn.print("Got the array of bundles for id: " + id + "=" + allResBundlePairs);
		}

		boolean foundIt = false;
		if (allResBundlePairs != null)
		{
			for (int i = 0; i < allResBundlePairs.size(); i++)
			{
				Pair resBundlePair = null;
				try {
					resBundlePair = ((Pair) allResBundlePairs.at(i));
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("Bundle pair " + i + ": " + resBundlePair);
					}
					result = ((Bundle)resBundlePair.first).getString((String)resBundlePair.second);
					if ((result != null) && (result.length() > 0))
					{
						if (fn.isTracing(classOf.Detail))
						{
							fn.print("FOUND resource id: " + id + " in this bundle: "+((Bundle)resBundlePair.first).getBaseName() + ", return the localized value: " + result);
						}
						// Setting the index to the size ends the loop after the first hit.
						i = allResBundlePairs.size();
						foundIt = true;
					}
					else if (fn.isTracing(classOf.Detail))
					{
						fn.print("DID NOT FIND resource id: " + id + " in this bundle: "+((Bundle)resBundlePair.first).getBaseName());
					}
				}
				catch (MissingResourceException mre)
				{
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("DID NOT find resource id: " + id + " in this bundle: "+((Bundle)resBundlePair.first).getBaseName());
					}
				}
			}
		}

		if ((!foundIt) && (fn.isTracing(classOf.Detail)))
		{
			fn.print("NEVER found the resource id: " + id + " in any bundles for locale: " + getCurrentLocale().toString());
		} 

		return (String)fn.exitFunction(result);
	}

	/**
	 * True whenever the id contains a colon, at any position. A null id throws
	 * NullPointerException.
	 */
	public static final boolean containsID (String id) 
	{
		boolean isVal = false;
		if (id.indexOf(":")!= -1)
			isVal = true;
		return isVal;
	}

	//////////////////////////////////////////////////////////////////////
	// JARFilter class
	//
	// This class is used as a filter class in dynamicallyLoadBundle
	// to filter the files in the directories specified for the
	// 'resources' files.
	//
	// loc - a locale code string that is tagged on appropriate files.
	//
	// id - an id string that attempts to match the correct jar file
	//////////////////////////////////////////////////////////////////////

	public class JarFilter implements FilenameFilter
	{
		String loc;
		String id;

		public JarFilter(String id, String loc)
		{
			this.loc = loc;
			this.id = id;
		}

		/**
		 * With an empty loc only the exact name "<id>_resources.jar" is accepted, for example
		 * "kfw_resources.jar". Otherwise the name must end in ".jar", contain id, and contain loc
		 * followed by ".jar". For id "lp" and loc "de", "lp_de.jar" is accepted but "lp_de_DE.jar"
		 * is not.
		 */
		public boolean accept(File dir, String name)
		{
			// if loc NOT set, lets look for just 'id_resources.jar'
			if (this.loc.equals(""))
			{
				// Language-pack jars are refused when no locale is requested, so a root-locale
				// lookup never picks them up.
				if (name.startsWith("lp"))
					return false;
				return (name.equals(this.id + "_resources.jar"));
			}
			else
				return (name.endsWith(".jar") && name.indexOf(this.id)!= -1 && name.indexOf(this.loc+".jar")!=-1);
		}
	}
}
