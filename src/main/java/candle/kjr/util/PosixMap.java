package candle.kjr.util;

import java.util.Properties;

/**
 * This class is used to determine the appropriate POSIX settings for a given
 * language or country.
 * 
 */
public class PosixMap {

   public static final String IBMCopyright = "Licensed Materials-Property of Example Systems\n" + "5724-C04\n" + "Copyright Example Systems 1998,2013 All Rights Reserved\n"  + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Systems";

	/**
	 * Properties that map locale names to language ids and code pages.
	 */
	Properties nlsIdMap;

	/**
	 * Constructs the NLS Mapping table
	 * 
	 * @param nlsIdMapBundle
	 *            Base name of the resource directory holding the mapping
	 *            file.
	 *            
	 * @param nlsIdMapFileName
	 * 				name of actual flat file
	 */
	public PosixMap(String nlsIdMapBundle, String nlsIdMapFileName) {
		PropertiesLoader pl = new PropertiesLoader();
		// nlsIdMap is null if loading fails, and every getter then throws NullPointerException.
		this.nlsIdMap = pl.getProperties(nlsIdMapBundle,
				nlsIdMapFileName);
	}

	/**
	 * Returns the language id mapped to the given locale name.
	 */
	public int getLanguageId(String currentLocaleName) {
		// Example: locale "en_US" reads key "en_US.languageId". A missing key makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(this.nlsIdMap.getProperty(currentLocaleName
				+ ".languageId"));
	}

	/**
	 * Returns the ASCII code page mapped to the given locale name.
	 */
	public int getAsciiCodePage(String currentLocaleName) {
		int asciiId = 0;

		// Key is "<locale>.asciiCodePage", with the same failure on a missing key.
		asciiId = Integer.parseInt(this.nlsIdMap
				.getProperty(currentLocaleName + ".asciiCodePage"));

		return asciiId;
	};

	/**
	 * Returns the EBCDIC code page mapped to the given locale name.
	 */
	public int getEbcdicCodePage(String currentLocaleName) {
		int ebcdicId = 0;

		// Key is "<locale>.ebcdicCodePage", with the same failure on a missing key.
		ebcdicId = Integer.parseInt(this.nlsIdMap
				.getProperty(currentLocaleName + ".ebcdicCodePage"));

		return ebcdicId;
	};

}
