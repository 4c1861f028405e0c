package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.resource.HeadlessBundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesLoader implements ResourceLoaderPeer {

	/** unit trace */
	static Unit unit;
	static {
		unit = null;
			unit = new Unit("PropertiesLoader","candle.kjr.util","1.7");
	}

	public static final String IBMCopyright = "Licensed Materials-Property of Example Systems\n" + "5724-C04\n" + "Copyright Example Systems 1998,2013 All Rights Reserved\n"  + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Systems";

	static final long serialVersionUID = 0x40000L;

	/**
	 * This method builds a Properties object using the file passed in. The
	 * file is first looked up for the current locale, then for its language
	 * and finally under the plain name.
	 * 
	 * @param base
	 *            base name of the resource directory.
	 * 
	 * @param nLSPropertyFileName
	 *            name of the properties file containing the NLS translation
	 *            strings.
	 * 
	 * @return returns the Properties object, or null if it could not be
	 *         loaded.
	 */
	public Properties getProperties(String base, String nLSPropertyFileName) {
		Function f = unit.entry(entryOf.Public,
				"getProperties(String,String)");
		String fullFileName = null;

		Properties propsToReturn = null;
		try {

			// currentLang is the full locale, such as "en_US". defaultLang is only its language,
			// such as "en".
			final String currentLang = BundleManager.getCurrentLocale()
					.toString();
			final String defaultLang = BundleManager.getCurrentLocale()
					.getLanguage();
			// An empty locale string skips both localized lookups and goes straight to the plain
			// name.
			if (currentLang != null && currentLang.length() > 0) {
				StringBuffer sbFileName = null;

				// Parse out the base file prefix and the extension.
				String baseNLSFileName = null;
				String baseNLSFileExt = null;
				// The split is at the first dot, so "a.b.properties" gives name "a" and extension
				// "b.properties". A name with no dot skips the localized lookups.
				final int idx = nLSPropertyFileName.indexOf('.');
				if (idx != -1) {
					baseNLSFileName = nLSPropertyFileName.substring(0, idx);
					baseNLSFileExt = nLSPropertyFileName.substring(idx + 1);
				}

				// Build the properties name as follows:
				// /panelResourceName/baseNLSFileName_currentLang.baseNLSFileExt
				// Ex: name_en_US.properties
				if (baseNLSFileName != null && baseNLSFileExt != null) {
					sbFileName = new StringBuffer();
					sbFileName.append(baseNLSFileName);
					sbFileName.append("_");
					sbFileName.append(currentLang);
					sbFileName.append(".");
					sbFileName.append(baseNLSFileExt);
					fullFileName = "/" + base + "/" + sbFileName.toString();
					propsToReturn = getProperties(fullFileName);
				}

				// A result with one entry or fewer is treated as not found, so a one-entry
				// localized file is replaced by the next candidate. sbFileName is non-null here
				// because the same name and extension test guarded its creation.
				if ((propsToReturn == null || propsToReturn.size() <= 1)
						&& baseNLSFileName != null && baseNLSFileExt != null) {

					// Now try by just the defaultLang.
					// /panelResourceName/baseNLSFileName_defaultLang.baseNLSFileExt
					// Ex: name_en.properties
					sbFileName.setLength(0);
					sbFileName.append(baseNLSFileName);
					sbFileName.append("_");
					sbFileName.append(defaultLang);
					sbFileName.append(".");
					sbFileName.append(baseNLSFileExt);

					fullFileName = "/" + base + "/" + sbFileName.toString();
					propsToReturn = getProperties(fullFileName);

				}
			}
			// A plain-name result is kept whatever its size. If this lookup fails, null is
			// returned.
			if (propsToReturn == null || propsToReturn.size() <= 1) {
				// Now try the unmodified file name just as it was provided
				fullFileName = "/" + base + "/" + nLSPropertyFileName;
				propsToReturn = getProperties(fullFileName);
			}

		}

		catch (Exception e) {
         if (f.isTracing(classOf.Error)) {
            f.print("EXCEPTION: Loading properties file "
                  + nLSPropertyFileName + ": " + e.toString());
            // At this point propsToReturn holds whichever candidate was loaded last, possibly
            // null.
            f.print("The contents of properties file "
                  + propsToReturn);
         }
		}

		return (Properties) f.exitFunction(propsToReturn);
	}

	/**
	 * This method builds a Properties object using the file passed in.
	 * 
	 * @param filename
	 *            Internal name of the file.
	 * 
	 * @return returns an instance of the Properties Object, or null if the
	 *         file can not be found or read.
	 */
	public Properties getProperties(String filename) {
      Function f = unit.entry(entryOf.Public, "getProperties(String)");
      if (f.isTracing(classOf.Detail)) {
          f.print("name = '" + filename + "'");
      } // END if.
		Properties propsToReturn = null;
		// A leading slash makes the resource lookup start at the classpath root.
		if (filename != null && !filename.startsWith("/")) {
			filename = "/" + filename;
		} // END if.

		try {
			// Try the name as given, in lower case, in upper case and
			// finally relative to the resource base URL.
			InputStream stream = getClass().getResourceAsStream(filename);
			if(stream == null) {
				String lowerName = filename.toLowerCase();
				stream =  this.getClass().getResourceAsStream(lowerName);
				if(stream == null) {
					String upperName = filename.toUpperCase();
					stream =  this.getClass().getResourceAsStream(upperName);
					if(stream == null) {
						try {
								// The slash is stripped so the name resolves under the base URL's
								// path, not the host root.
								filename = filename.substring(1);
								URL url = new URL(JR_Utility.getResourceBaseURL(), filename);
								stream = url.openStream();
							} // END try.
						catch(MalformedURLException ex) {
                     if (f.isTracing(classOf.Error))
                        f.print("EXCEPTION During Properties load--->:"  + ex );
						} // END catch.
						catch(Exception ex) {
                     if (f.isTracing(classOf.Error))
                        f.print("EXCEPTION During Properties load--->:" + ex);
						} // END catch.
					}	
				}
			}
				// A null stream makes getPropertiesFromFile throw NullPointerException. That is
				// caught below, so null is returned.
				propsToReturn = getPropertiesFromFile(stream);
				stream.close();
			} // END try.
		catch (Exception e) {
         if (f.isTracing(classOf.Error))
            f.print("EXCEPTION: " + "'" + e.toString() + "'"
                 + ", loading properties id: " + filename);
			} // END catch.
      // Detail tracing prints every key and value.
      if (f.isTracing(classOf.Detail) && propsToReturn != null) {
          for (Enumeration en = propsToReturn.propertyNames(); en.hasMoreElements(); ) {
              String key = en.nextElement().toString();
              String value = propsToReturn.getProperty(key);
              f.print(key + " = " + value);
          } // END for.
      } // END if.
		return (Properties) f.exitFunction(propsToReturn);
	}

	/**
	 * Creates a Properties object for the InputStream identified by 'fileIS'.
	 * 
	 * @param fileIS
	 *            Identifies an IStream for the properties definition.
	 * 
	 * @return returns an instance of the Properties Object.
	 * 
	 * @exception IOException
	 *                When there is a problem reading the properties stream.
	 */
	public Properties getPropertiesFromFile(InputStream fileIS) throws IOException {
		final Properties propsToReturn = new Properties();
		try {
			// The IOException handler does not catch this, so it propagates to the caller.
			if (fileIS == null)
				throw new NullPointerException("stream == null");
			propsToReturn.load(fileIS);
		} // END try.
      catch (IOException ex) {
			throw ex;
		} // END catch.

		return propsToReturn;
	} // END getPropertiesFromFile( ).
	
	public Object load(HeadlessBundle bundle, Object name, Class which) {
		Properties prop = null;
		
		try
		{
			// which must be Properties or a supertype of it, and name must be a String. Otherwise,
			// or on any exception, null is returned.
			if(bundle != null && which.isAssignableFrom(Class.forName("java.util.Properties"))) {
				if(name instanceof String) {
					prop = this.getProperties(bundle.getResourceBase(), (String) name);
				}
			}
		}
		catch(Exception e)
		{
			
		}		
			
		return prop;
	}
}
