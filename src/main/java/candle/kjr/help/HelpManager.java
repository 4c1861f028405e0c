/*
 * Resolves help topic ids and attribute names to help page URLs and help text, and hands topic
 * URLs to a help loader. Topic mappings come from each application's help.properties, loaded once
 * per three-letter application id and merged into one shared Properties. Attribute URLs and
 * strings come from per-application and per-table property files, cached in static tables.
 * initialize(HelpLoader) must run first so that loadTopic has a loader, while idToURL re-runs the
 * private initialize, which picks the browser loader and the mode string used in ".loader" keys.
 * All state is static and shared by every caller.
 */
package candle.kjr.help;

import candle.kjr.JR_AppContext;
import candle.kjr.JR_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.PropertiesLoader;
import candle.kjr.util.Utility;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

//----------------------------------------------------------------------------
//
//  Class:  HelpManager
//
//  Description:
//    This class implements a context sensitive help system for
//    the  KJR Java classes. Topic mappings are read from
//    candle/<appid>/properties/help.properties and help pages are
//    located under candle/<appid>/resources/help.

public class HelpManager
{
    public final static String copyright = "Licensed Materials-Property of Examplesoft\n" +
                                           "5724-C04\n" +
                                           "Copyright Examplesoft 1998,2013 All Rights Reserved\n" +
                                           "US Govt Users Restricted Rights-Use,duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract w/Examplesoft";

    private static final String helpPropertiesFile = "help.properties";
    private static final String helpAttributePropertiesFile = "help_attribute.properties";
    private static final String helpPropertiesPath = "/properties";
    private static final String helpResourcesPath  = "/resources/help";
    private static final String packagesBase = "candle/";
    private static final String FILE_PROTOCOL = "file:";
    private static final String HTTP_PROTOCOL = "http:";
    private static final String PAGE_SUFFIX   = ".page";
    private static final String LOADER_SUFFIX = ".loader";
    private static final String ANCHOR_SUFFIX = ".anchor";
    /**
     * Mode strings are spliced between the topic id and LOADER_SUFFIX, giving keys such as
     * "abc01.application.loader" or "abc01.browser.loader".
     */
    private static final String APPLICATION_MODE = ".application";
    private static final String BROWSER_MODE     = ".browser";
    /**
     * Matched as a prefix of a ".loader" value, so any value beginning with "default" selects the
     * browser loader.
     */
    private static final String DEFAULT_BROWSER  = "default";

    /**
     * Null until initialize(HelpLoader) or setLoader runs; while it is null, both loadTopic
     * methods do nothing.
     */
    private static HelpLoader _loader = null;
    private static HelpLoader _browser = null;
    /**
     * Holds every loaded application's mappings in one table, so a key defined by two applications
     * keeps the value from the one loaded later.
     */
    private static Properties htmlPages = null;
    /**
     * Used as a set of application ids already attempted; each value equals its key.
     */
    private static Hashtable  packages = null;
    private static String     currentDirName = null;
    /**
     * Maps an application prefix to its help_attribute.properties; a missing file is cached as an
     * empty Properties so it is not fetched again.
     */
    private static Hashtable  attrTable = null;
    /**
     * Two levels: application id maps to a Hashtable, which maps a table name to that table's
     * attribute text Properties.
     */
    private static Hashtable  attrTextTable = null;
    private static Applet     applet = null;
    private static String     loaderMode = null;

    static Unit unit = new Unit("HelpManager", "candle.kjr.help", "1.26");

    /**
     * The applet is captured only here. The private initialize reads this field, so if idToURL
     * runs before this method, application mode is chosen.
     */
    public static void initialize(HelpLoader loader)
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "initialize(HelpLoader, URL)");
        _loader = loader; 
        applet = JR_AppContext.getApplet();
        initialize();
        f.exit();
    }

    private static void initialize()
    {
        Function f = null;
        f = unit.entry(entryOf.Public, "init()");

        if ( applet == null )
        {
	    // The parent of the absolute path of a relative "X" is the working directory, which
	    // currentDirName records.
	    File Xfile=new File("X");
	    File file = new File(Xfile.getAbsolutePath());
	    File parent = new File(file.getParent());
	    currentDirName = parent.getPath();

            // A new loader is built on every call. Because idToURL calls this each time, _browser
            // and loaderMode always follow the applet field.
            _browser = new DefaultBrowserLoader();
            loaderMode = APPLICATION_MODE;
        }
        else
        {
            _browser = new AppletDocumentLoader();
            loaderMode = BROWSER_MODE;
        }
        f.exit();
    }

    /**
     * Although this is an instance method, it replaces the static loader shared by all callers.
     */
    public void setLoader(HelpLoader loader)
    {
        _loader = loader;
    }

    public HelpLoader getLoader()
    {
        return _loader;
    }
    
    // don't use ids; just throw up the target page
    public static void loadEclipseTopic(String topicName, String host, String port)
    {
        Function f = null;
        
        f = unit.entry(entryOf.Public, "loadEclipseTopic(String,String,String)");
        
        String fullLocation = "http://" +
                              host +
                              ":" +
                              port +
                              "/" +
                              topicName;
        if (f.isTracing(classOf.Detail))
        {
          f.print("fullLocation = '" + fullLocation + "'");
        }
                              
        DefaultBrowserLoader browser = new DefaultBrowserLoader();
        browser.loadTopic(fullLocation, null);
        
        f.exit();
    }

    public static void loadTopic(String topicId)
    {
        Function f = null;

        f = unit.entry(entryOf.Public, "loadTopic(String)");
        // A null loader makes the call do nothing; the topic's ".loader" setting is not consulted
        // here.
        if ( _loader != null )
        {
            String topicURL = null;
            
            if ((topicURL = idToURL(topicId, false)) != null)
            {
                _loader.loadTopic(topicURL, null);  // anchor is encoded in the URL
            }
        }
        f.exit();
    }

    public static void loadTopic(String topicId, String maxPane)
    {        
        Function f = null;
        
        f = unit.entry(entryOf.Public, "loadTopic(String,String)");

        if (f.isTracing(classOf.Detail)) {
          f.print("topicId = " + topicId);
        }
        if ( _loader != null )
        {            
            String topicURL = null;
            
            // idToURL has already run the private initialize, so loaderMode and _browser are set
            // before the key below is built.
            if ((topicURL = idToURL(topicId, false)) != null) 
            // all we need is URL; anchors rolled in there
            {
                // decide which loader to use -- if browser default, 
                // use default browser, otherwise use normal HelpLoader

                String topicName      = topicId + loaderMode + LOADER_SUFFIX;
                // Example: topicId "abc01" in application mode reads the key
                // "abc01.application.loader". A value starting with "default" routes the URL to
                // _browser; any other value, or no value, routes it to _loader.
                String pagePropertyName = htmlPages.getProperty(topicName, null);
                
                if (f.isTracing(classOf.Detail)) {
                    f.print("topicURL = " + topicURL);
                    f.print("topicName = " + topicName);
                    f.print("pagePropertyName = " + pagePropertyName);
                }

                if ((pagePropertyName != null) && 
                    (pagePropertyName.regionMatches(0, DEFAULT_BROWSER, 0, DEFAULT_BROWSER.length())))
                {
                    if (f.isTracing(classOf.Detail)) {
                        f.print("using browser to load topic");
                    }
                    _browser.loadTopic(topicURL, null, maxPane);
                }
                else
                {
                    if (f.isTracing(classOf.Detail)) {
                        f.print("using loader to load topic");
                    }
                    _loader.loadTopic(topicURL, null, maxPane);
                }
            }
        }
        f.exit();
    }
    
    /***
     * @return The desired attribute URL, found by locating 
     *         the product code first
     * @param affinity  The application affinity
     * @param attributeName  Attribute name mapped to URL
     */

    public static String attributeURL(String affinity, String attributeName)
    {
        Function f = unit.entry(entryOf.Public, "attribteURL(String,String)");

        if (f.isTracing(classOf.Detail)) {
            f.print("Request for Attribute URL, affinity: " + affinity + ", name: " + attributeName);
        }

        // An unparsable affinity returns null. Otherwise the prefix is resolved as follows: an
        // unknown application falls back to the first product id, or to "fw" when there is none or
        // that id is also unknown; the global application becomes "kib", and "kfw" becomes "fw".
        Affinity affin;
        try {
            affin = new Affinity(affinity);
        }
        catch (AffinityException ex) {
            return null;
        }

        // we only want the PC
        affin.clearAllFeatures();
        // Clearing features and versions leaves only the product code for the application lookup.
        affin.clearAllVersions();

        // first we try to get the app id
        String prefix = Affinity.getApplicationId(affin);
        if (prefix.equals(Affinity.UnknownApp)) {
            if (f.isTracing(classOf.Detail)) {
                f.print("Matching application not found, attempting to locate combined product codes.");
            }

            // we have a agent-aggregator so we want to revert to the product code
            String prodCodes[] = affin.getProductIDs();

            if ((prodCodes == null) || (prodCodes.length <= 0)) {
                // default to fw if all else fails
                prefix = "fw";
            }
            else {
                if (f.isTracing(classOf.Detail)) {
                    f.print("List of matching product codes: ");
                    for (int i = 0; i < prodCodes.length; i++) {
                        f.print("..." + prodCodes[i] + (i == 0 ? " < will be used for attribute help search >" : " "));
                    }
                }

                // just use first result for now
                prefix = prodCodes[0];

                if (prefix.equals(Affinity.UnknownApp)) {
                    prefix = "fw";
                }
            }
        }
        else if (prefix.equals(Affinity.GlobalApp)) {
            prefix = "kib";
        }

        String builtURL = null;

        // first let's search the properties URL to see if it's there
        if (prefix.equals("kfw"))
        {
            prefix = "fw";
        }
        
        String key = attributeName;

        if (attrTable == null)
            attrTable = new Hashtable();

        // Each prefix's attribute file is loaded once; later calls reuse the cached Properties.
        Properties  catProps = (Properties)attrTable.get(prefix);

        if (catProps == null)
        {
            PropertiesLoader loader = new PropertiesLoader();
            catProps = loader.getProperties(packagesBase + prefix + helpPropertiesPath, helpAttributePropertiesFile);
            if (catProps == null)
            {
                catProps = new Properties();
            }
            attrTable.put(prefix, catProps);
        }

        // get attribute from category files
        String value = catProps.getProperty(key, null);
        // A listed value is a page path relative to the application's help docroot; the docroot is
        // localized before the path is appended.
        if (value != null)
        {
            // we found a value match
            String base = baseURL(prefix);
            String update_base = getLocalizedBaseURL(base, value);
            builtURL = update_base + value;
        }
        else {
            // Example for a name with no listed value: "NT_Process.CPU_Pct" splits at the first
            // dot into "NT_Process" and "CPU_Pct", giving "attr_nt_process.htm#CPU_PCT". The table
            // part is lowercased in the default locale and the column uppercased in English.
            int i = attributeName.indexOf(".");
            int len = attributeName.length();
            char t_arr[] = new char[i];
            attributeName.getChars(0, i, t_arr, 0);
            String tabname = new String(t_arr);
            char c_arr[] = new char[len - (i + 1)];
            attributeName.getChars(i + 1, len, c_arr, 0);
            String colname = new String(c_arr);
            String base = baseURL(prefix);
            String new_value = "attr_" + tabname.toLowerCase() + ".htm#" + colname.toUpperCase(Locale.ENGLISH);
            String update_base = getLocalizedBaseURL(base, new_value);
            builtURL = update_base + new_value;
        }

        if (f.isTracing(classOf.Detail)) {
            f.print("URL formed is: " + builtURL);
        }

        return (String)f.exitFunction(builtURL);
    }
    
    /**
     * Get a help string describing this attribute (tablename.columnname)
     */
    public static String attributeHelpString(String affinity, String attributeName)
    {
       // Splits at the first dot: "Disk.Free_Space" yields the table "disk", lowercased in
       // English, and the key "Free_Space", kept as given.
       Function f = unit.entry(entryOf.Public, "attributeHelpString(String,String)");
       
       // Format the table name and column name
       int i = attributeName.indexOf(".");
       int len = attributeName.length();
       char tablename[] = new char[i];
       
       // Store the table name
       attributeName.getChars(0, i, tablename, 0);
       String tabname = new String(tablename).toLowerCase(Locale.ENGLISH);
       
       //   Store the column name
       char colname[] = new char[len - (i + 1)];
       attributeName.getChars(i + 1, len, colname, 0);
       String collumnname = new String(colname);
       
       String desc =  helpString(affinity, tabname, collumnname);           
       f.exitFunction(desc);
       return desc;
    }
    
    /**
     * Get a help string describing this group (groupname)
     */
    public static String groupHelpString(String affinity, String groupName)
    {
       // Example: "Disk.Summary" and "Disk" both give "Disk", which is used as both the table name
       // and the property key.
       int i = groupName.indexOf(".");
       if (i < 0) i = groupName.length();   // a group name without a dot is the whole topic

       char topicName[] = new char[i] ;
            
       groupName.getChars(0, i, topicName, 0);
       String groupname = new String(topicName);
       return helpString(affinity, groupname, groupname);
    }
    
    /**
     * Get a help string describing this attribute.
     * This handles both attributes and groups
     * @param affinity  The application affinity
     * @param tabname  Table name
     * @param colname  Column name
     */
    private static String helpString(String affinity, String tabname, String colname)
    {
        Function f = unit.entry(entryOf.Public, "helpString(String,String,String)");

        if (f.isTracing(classOf.Detail)) 
        {
            f.print("Request for help string, affinity: " + affinity + ", table name: "+tabname+", column name: "+colname);
        }
	
        // An unparsable affinity returns null.
        Affinity affin;
        try
        { 
            affin = new Affinity(affinity);
        }
        catch (AffinityException ex) 
        {
            if (f.isTracing(classOf.Detail))
            {
                f.print(ex.toString());
                f.exitFunction(null);
            }
            return null;
        }

        // we only want the PC
        affin.clearAllFeatures();
        affin.clearAllVersions();

        // The application id gets the same fallbacks as in attributeURL: first product id or "fw"
        // when unknown, "kib" for the global application, and "fw" for "kfw" or null.
        String appl_id = Affinity.getApplicationId(affin);

        // first we try to get the app id
        if (appl_id.equals(Affinity.UnknownApp)) 
        {
            if (f.isTracing(classOf.Detail)) 
            {
                f.print("Matching application not found, attempting to locate combined product codes.");
            }

            // we have a agent-aggregator so we want to revert to the product code
            String prodCodes[] = affin.getProductIDs();

            if ((prodCodes == null) || (prodCodes.length <= 0)) 
            {
                // default to fw if all else fails
                appl_id = "fw";
            }
            else 
            {
                if (f.isTracing(classOf.Detail)) 
                {
                    f.print("List of matching product codes: ");
            
                    for (int i = 0; i < prodCodes.length; i++) 
                    {
                        f.print("..." + prodCodes[i] + (i == 0 ? " < will be used for attribute help search >" : " "));
                    }
                }

                // just use first result for now
                appl_id = prodCodes[0];

                if (appl_id.equals(Affinity.UnknownApp)) 
                {
                    appl_id = "fw";
                }
            }
        }
        else if (appl_id.equals(Affinity.GlobalApp)) 
        {
            appl_id = "kib";
        }

        String  attr = null;
        String  base;
        String  update_base;        
        String  key = colname;  // just using this as a shorthand variable
        // This local table shadows the static field, which is why the static one is reached
        // through the class name below.
        Hashtable   attrTextTable = null;
        Properties  prop = null;

        if (appl_id == null || appl_id.equals("kfw")) 
        {
            appl_id = "fw";
        }

        if (f.isTracing(classOf.Detail))
        {
            f.print("appl_id = '" + appl_id + "'");
        }
        
        if (HelpManager.attrTextTable == null)
        {
            HelpManager.attrTextTable = new Hashtable();
        }

        // Per-application table of per-table Properties, created empty the first time an
        // application id is used.
        attrTextTable = (Hashtable)HelpManager.attrTextTable.get(appl_id);

        //  If the applcation table does not exist
        if (attrTextTable == null)
        {
            //  Allocate a new application table
            attrTextTable = new Hashtable();

            // Add the new table to the table of tables.
            HelpManager.attrTextTable.put(appl_id, attrTextTable);
        }
        
        //  Try to retrieve a properties object for this TABLE
        prop = (Properties)attrTextTable.get(tabname);
        
        // Entries are cached by tabname as given, while the file name below uses the lowercased
        // form. So "Disk" and "disk" get separate cache entries but read the same file.
        if (prop == null)
        {
            PropertiesLoader loader = new PropertiesLoader();
            
            // Expand the base URL prefix using the application and table names
            String lowerTabname = tabname.toLowerCase(Locale.ENGLISH);
            String absGUIDir = packagesBase + appl_id + helpResourcesPath;
            String attrName  = "attr_" + lowerTabname + ".properties";
            
            Locale loc = BundleManager.getCurrentLocale();

	    String absDir = null;
    	    String localeDir = loc.toString();
    	    
    	    if ((localeDir != null) && (localeDir.length() > 0))
    	    {
        		// Example: locale "en_US", id "fw" and table "disk" give
        		// "candle/fw/resources/help/en_US/attr_disk.properties"; an empty locale string
        		// drops the locale directory.
        		absDir = absGUIDir + "/" + localeDir + "/" + attrName; //trying to fetch the localized attributes
    	    }
    	    else
    	    {
        		absDir = absGUIDir + "/" + attrName;
    	    }

            if (f.isTracing(classOf.Detail))
            {
                f.print(absDir);
            }

    	    // first attempt to retrieve properties as a resource
    	    prop = loader.getProperties(absDir);
            String baseUrl = JR_Utility.getResourceBaseURL().toString();

            // A missing file, or one with fewer than two entries, triggers a second lookup. The
            // localized docroot is tried as a URL; if it is not one, the resource base URL is
            // prefixed. The result is then used as a directory together with the attribute file
            // name.
            if ((prop == null) || (prop.size() < 2) )
        	    {
                base = absGUIDir;
                attr = attrName;  
                update_base = getLocalizedBaseURL(base, attr);
                 // The URL constructor serves only as a syntax test; a MalformedURLException from
                 // the second attempt is ignored and that value is used anyway.
                 try{     new URL(update_base);   }
                 catch (MalformedURLException e)
                 {
                      try{
                          update_base = getLocalizedBaseURL(baseUrl+base,attr);
                           new URL(update_base);   
                        }
                      catch(MalformedURLException me){}
                 }
                if (f.isTracing(classOf.Detail))
                {
                    f.print(base + " / " + attr + " --> " + update_base);
                }
                prop = loader.getProperties(update_base, attr);
            }
        
            // A missing file is cached as an empty Properties, so later keys for this table return
            // null without reloading.
            if(prop == null)
                prop = new Properties();
            
            // add the Properties object into the table.
            attrTextTable.put(tabname, prop);
        }
        
        attr = prop.getProperty(key, null);  // anchor is really key
        
        if (f.isTracing(classOf.Detail))
        {
            f.print("attribute help string returned: " + attr);
        }
        
        return (String)f.exitFunction(attr);
    }

    /**
     * @return the default html docroot for the specified application id
     * @param applId The application id
     */
    private static String baseURL(String applId)
    {
        // Produces the resource base + "/candle/" + applId + "/" + "/resources/help" + "/", the
        // docroot to which listed or derived attribute page names are appended.
        StringBuffer sb = new StringBuffer();
        sb.append(JR_Utility.getResourceBaseURL());
        sb.append("/")
          .append(packagesBase)
          .append(applId)
          .append("/")
          .append(helpResourcesPath)
          .append("/");
        return sb.toString();
    }


    public static String idToURL(String topicId)
    {
        // Delegates with buildPath set to true.
        return idToURL(topicId, true);
    }
    
    public static String idToURL(String topicId, boolean buildPath)
    {
        Function f = null;
        
        f = unit.entry(entryOf.Public, "idToURL(String, boolean)");
        
        String topicURL = null;
        String baseURL = null;
        String appId = null;
        String defaultPath = null;
        String topicName = null;
        
        // Re-running initialization here refreshes _browser and loaderMode on every lookup.
        initialize();

        // The first three characters name the application, with "kfw" mapped to "fw"; for example,
        // "kfwA01" loads the "fw" help.properties.
        appId = topicId.substring(0, 3);
        if (appId.equals("kfw"))
        {
            appId = "fw";
        }
        loadProperties(appId);
        if (htmlPages != null)
        {
            if ( topicId != null )
            {
                // "<topicId>.page" holds either a full http: or file: URL or a path relative to
                // the help docroot; "<topicId>.anchor" optionally adds a fragment.
                topicName = topicId + PAGE_SUFFIX;
                topicURL  = htmlPages.getProperty(topicName, null);
                        
                if (topicURL != null)
                {
                    String anchorName = null;
                    String anchor = null;
                    anchorName = topicId + ANCHOR_SUFFIX;
                    anchor     = htmlPages.getProperty(anchorName, null);

                    if ( !(topicURL.regionMatches(0, HTTP_PROTOCOL, 0, HTTP_PROTOCOL.length()))
                         && !(topicURL.regionMatches(0, FILE_PROTOCOL, 0, FILE_PROTOCOL.length())) )
                    {
                        String pagePropertyName = null;
                        String pagePropertyValue = null;
                        
                        // check for loader type, which will tell 
                        // whether we should use the default browser or 
                        // not
                        pagePropertyName = topicId + loaderMode + LOADER_SUFFIX;
                        pagePropertyValue = htmlPages.getProperty(pagePropertyName, null);
                        
                        // Both branches build the same URL; the loader setting matters only to
                        // loadTopic(String,String).
                        if ((pagePropertyValue != null) &&
                            (pagePropertyValue.regionMatches(0, DEFAULT_BROWSER, 0, DEFAULT_BROWSER.length())))
                        {
                            defaultPath = helpResourcesPath;
                            
                            baseURL = JR_Utility.getResourceBaseURL().toString();
                            
                            if (anchor != null)
                            {
                                baseURL = getLocalizedBaseURL(baseURL + packagesBase + appId + defaultPath, topicURL + "#" + anchor);
                                topicURL = baseURL + "/" + topicURL + "#" + anchor;
                            }
                            else
                            {
                                baseURL = getLocalizedBaseURL(baseURL + packagesBase + appId + defaultPath, topicURL);
                                topicURL = baseURL + "/" + topicURL;
                            }
                        }
                        else
                        {
                            // normal application help system
                            defaultPath = helpResourcesPath;
                            
                            baseURL = JR_Utility.getResourceBaseURL().toString(); 
                            
                            if (anchor != null)
                            {
                                baseURL = getLocalizedBaseURL(baseURL + packagesBase + appId + defaultPath, topicURL + "#" + anchor);
                                topicURL = baseURL + "/" + topicURL + "#" + anchor;
                            }
                            else
                            {
                                baseURL = getLocalizedBaseURL(baseURL + packagesBase + appId + defaultPath, topicURL);
                                topicURL = baseURL + "/" + topicURL;
                            }
                        }
                    }
                    else
                    {
                        // topicURL is a full URL
                        if (anchor != null)
                        {
                            topicURL = topicURL + "#" + anchor;
                        }
                    }
                }
            }
        }
        return (String)f.exitFunction(topicURL);
    }

    private static void loadProperties(String appId)
    {
        if (appId == null)
            return;
        
        // if we already have this property name and packages table, 
        // we're done; if packages table is null, we need to create it
        if (packages != null)
        {
            if (packages.get(appId) != null)
            {
                return;
            }
        }
        else
        {
            packages = new Hashtable();
        }

        // The id is recorded before loading, so an application whose file is missing is not tried
        // again.
        packages.put(appId, appId);

        String   propertyName = packagesBase + appId + helpPropertiesPath;
        PropertiesLoader  loader = new PropertiesLoader();
        Properties        prop = null;
        
        // The first application's file becomes the shared table outright; if it is missing, the
        // table stays null and the next application's file takes its place. Later files are merged
        // entry by entry, overwriting equal keys.
        if (htmlPages == null)
        {
            htmlPages = loader.getProperties(propertyName, helpPropertiesFile);
        }
        else
        {
            prop = loader.getProperties(propertyName, helpPropertiesFile);
            if (prop == null)
                return;     // this application ships no help.properties
            Enumeration names = prop.propertyNames();
            String name = null;
            
            while (names.hasMoreElements())
            {
                name = (String)names.nextElement();
                htmlPages.put(name, prop.getProperty(name));
            }
        }
    }
    
    /**
     * Determine whether the given URL should be localized, and if so,
     * return the localized version for the current CMS locale.
     * @return	An URL appropriate for the CMS locale.  If there is no
     *	localized URL, return the base unchanged.
     */
    private static String getLocalizedBaseURL(String base, String filename)
    {
	Function f = unit.entry(entryOf.Public, "getLocalizedBaseURL(String, String)");
        
	if (f.isTracing(classOf.Detail)) {
	    f.print(base + " : " + filename);
        }
        
	Locale loc = BundleManager.getCurrentLocale();

        if (f.isTracing(classOf.Detail))
            f.print("locale:  " + loc.toString());
        
	// Utility returns null when no localized version exists, and the caller then gets the
	// unlocalized base.
	String newBase = Utility.getLocalizedBaseURL(base, filename, loc);
	if (newBase == null) {
	    newBase = base;
	}

	if (f.isTracing(classOf.Detail)) {
	    f.print("Found localized URL: " + newBase);
	    f.print("base = " + base);
	    f.print("filename = " + filename);
	}
        
	return (String)f.exitFunction(newBase);
    }
}
