package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.xml.XML_RunParser;
import candle.kjr.resource.HeadlessBundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * <p>
 * Loads CPanel instances from XML panel definitions found as resources or
 * relative to the resource base URL.
 * </p>
 */

public class PanelLoader  implements ResourceLoaderPeer {

    public static final String IBMCopyright = "Licensed Materials-Property of Example Systems\n" + "5724-C04\n" + "Copyright Example Systems 1998,2013 All Rights Reserved\n"  + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Systems";

    /** unit trace */
    static Unit unit;

    static {
        unit = null;
            unit = new Unit("PanelLoader","candle.kjr.util","1.4");
    }

    /**
     * Cache table for panels.
     */
    private Hashtable panelCache;

    static final long serialVersionUID= 0x40000L;

    /**
     * Create a 'PanelLoader' specifying the initial size of the cache.
     * 
     * @param startsize
     *            Initial size of the cache.
     */
    public PanelLoader(final int startsize) {
        this.panelCache = new Hashtable(startsize);
    }

    /**
     * Create a 'PanelLoader'.
     * 
     */
    public PanelLoader() {
        this.panelCache = new Hashtable();
    }



    /**
     * Create a 'PanelLoader' specifying the initial size and load factor of the cache.
     * 
     * @param startsize
     *            Initial size of the cache.
     * @param loadFactor
     *				The load factor of the cache.
     */
    public PanelLoader(final int startsize, float loadFactor) {
        this.panelCache = new Hashtable(startsize, loadFactor);
    }

/**
 * This is a convenience method for loading a CPanel.
 *
 * @param base The base name of the resource.
 * @param resource The name of the resource.
 * @param withButtons Specifies whether the panel has buttons or not.
 */
public CPanel getPanel (String base, String resource, boolean withButtons) {
   return getPanel(base, resource, null, withButtons);
   }

/**
 * This is a convenience method for loading a CPanel.
 *
 * @param base The base name of the resource.
 * @param resource The name of the resource.
 * @param localContext Localized context for group substitution.
 * @param withButtons Specifies whether the panel has buttons or not.
 */
public CPanel getPanel (String base, String resource,
                             Hashtable localContext, boolean withButtons) {
   // Any failure is traced and swallowed, so callers get null rather than an exception.
   Function f = unit.entry(entryOf.Public,
           "getPanel(path,panelName,context,withButtons)");
   CPanel panelToReturn = null;

   try {
      // Example: base "res" and resource "main.xml" give "/res/main.xml".
      panelToReturn = getPanel("/"+base+"/"+resource, localContext, withButtons);
      } // END try.
   catch (Exception e) {
      if (f.isTracing(classOf.Error))
         f.print("Exception: " + e);
      } // END catch.

   return (CPanel) f.exitFunction(panelToReturn);
   }

public CPanel getPanel (String base, boolean withButtons) {
   Function f = unit.entry(entryOf.Public,
           "getPanel(path,withButtons)");
   CPanel panelToReturn = null;

   try {
      // The cast is required because a bare null would fit both the Hashtable and the String
      // overloads and not compile.
      panelToReturn = getPanel(base, (Hashtable)null, withButtons);
      } // END try.
   catch (Exception e) {
      if (f.isTracing(classOf.Error))
         f.print("Exception: " + e);
      } // END catch.

   return (CPanel) f.exitFunction(panelToReturn);
   }

public CPanel getPanel (String path, Hashtable localContext, Boolean buttons) {
   unit.entry(entryOf.Public, "getPanel(String, Hashtable, Boolean");
   // A null Boolean throws NullPointerException here.
   return getPanel(path, localContext, buttons.booleanValue());
   }
   
/**
 * Creates a CPanel for the stream identified by 'path'.  The parameter
 * 'withButtons' specifies whether the generated panel instance has buttons or
 * not.
 *
 * @param path Identifies a stream for the panel definition. The resource is
 * looked up as given, in lower case and in upper case. If this fails, it is
 * loaded relative to the resource base URL of JR_Utility.
 * @return the panel, or null if it could not be loaded.
 */
public CPanel getPanel (String path, Hashtable localContext, boolean withButtons) {
   Function f = unit.entry(entryOf.Public,
           "getPanel(String, Hashtable, boolean)");
   CPanel panelToReturn = null;
   
   // A leading slash makes Class.getResourceAsStream search from the classpath root instead of
   // this class's package. A null path skips this and fails in the lookup below, which is traced,
   // and null is returned.
   if(path != null && !path.startsWith("/")) {
      path = "/" + path;
   } // END if.

	if(panelToReturn == null) {	
	try {
		InputStream stream = getClass().getResourceAsStream(path);
		
		// The lookup order is: path as given, then all lower case, then all upper case, then
		// relative to the resource base URL.
		if(stream == null) {
			String lowerPath = path.toLowerCase();
			stream =  this.getClass().getResourceAsStream(lowerPath);
			if(stream == null) {
				String upperPath = path.toUpperCase();
				stream =  this.getClass().getResourceAsStream(upperPath);
				if(stream == null) {
				try {
						// The leading slash is dropped so the URL resolves under the base URL's
						// path, not at the host root. The stripped path is also what the .ser test
						// and the error trace see.
						path = path.substring(1);
						URL url = new URL(JR_Utility.getResourceBaseURL(), path);
						// If this fails, stream stays null and getPanelFromFile throws
						// NullPointerException, which is caught below, so null is returned.
						stream = url.openStream();
					} // END try.
				catch(MalformedURLException ex) {
               if (f.isTracing(classOf.Error))
                  f.print("EXCEPTION During Panel load--->:"  + ex );
				} // END catch.
				catch(Exception ex) {
               if (f.isTracing(classOf.Error))
                  f.print("EXCEPTION During Panel load--->:" + ex);
				} // END catch.
			}	
			}
		}
		
			// A name ending in ".ser", in any case, selects serialized-data parsing.
			panelToReturn = getPanelFromFile(stream, localContext, withButtons, path.toLowerCase().endsWith(".ser"));
		} // END try.
	catch (Exception e) {
      if (f.isTracing(classOf.Error))
         f.print("EXCEPTION: " + "'" + e.toString() + "'"
              + ", loading panel id: " + path
              + (withButtons? "_BUTTONS" : "_NOBUTTONS"));
		} // END catch.

	} // END if.

	return (CPanel) f.exitFunction(panelToReturn);
}

/**
 * Creates a CPanel for the stream 'fileIS'.  The parameter
 * 'withButtons' specifies whether the generated panel instance has buttons or
 * not.
 *
 * @param fileIS Identifies a stream for the panel definition.
 * @param localContext Map controlling the translation of group names in the
 * XML-defined Panel.
 * @param withButtons Specifies whether the CPanel will have buttons included
 * or not.
 * @param isSerDataStream Specifies whether the stream holds serialized data.
 * @return a CPanel if parsing of the XML was successful, 
 *	   otherwise a null reference.
 * @exception NullPointerException When 'fileIS' is null.
 */
public CPanel getPanelFromFile (InputStream fileIS, Hashtable localContext,
        boolean withButtons, boolean isSerDataStream) {
   CPanel panelToReturn = null;

   // This is thrown outside the try, so it reaches the caller instead of being printed.
   if (fileIS == null) throw new NullPointerException("stream == null");
	try {
		XML_RunParser parser = new XML_RunParser(fileIS, localContext, withButtons, isSerDataStream);
		// A parse that does not succeed returns null. Exceptions from the parser are printed and
		// also give null.
		if (parser.parseWasSuccessful()) {
			panelToReturn = parser.getPanel();
			}  // END if.
		} // END try.
	catch(Exception e) {
		e.printStackTrace();
		}
   return panelToReturn;
	} // END getPanelFromFile( )

	public Object load(HeadlessBundle bundle, Object name, Class cls) {
		CPanel panel = null;
		try
		{
			// The requested class must be CPanel or a supertype of it. Otherwise, or with no
			// bundle, null is returned.
			if(bundle != null && cls.isAssignableFrom(CPanel.class)) {
				// A Pair holds (panel name, Boolean buttons). An Array holds (panel name, group
				// Hashtable, Boolean buttons) at indexes 0 to 2. Any other name type gives null.
				if(name instanceof Pair ) {
					String 	panelName = (String) ((Pair)name).first;
					Boolean  	buttons = (Boolean) ((Pair)name).second;
					
					panel = this.getPanel( bundle.getResourceBase(), panelName, buttons.booleanValue() );
				}
				else if(name instanceof Array) 
				{
					String 		panelName = (String) ((Array)name).at(0);
					Hashtable 	group 	= (Hashtable) ((Array)name).at(1);
					Boolean 	buttons = (Boolean) ((Array)name).at(2);
					
					panel = this.getPanel( bundle.getResourceBase(), panelName, group, buttons.booleanValue() );
				}
			}
			
			// Wrong element types or a null Boolean raise exceptions that are swallowed, giving
			// null.
			return panel;
		}
		catch(Exception e) {
			
		}
		
		return panel;
	}
}
