package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// **************************************************************************

public class Affinity extends StaticAffinity {

    //=================================================================

    public static final String IBMCopyright =
      "Licensed Materials-Property of Example Corp\n"
    + "5724-C04\n"
    + "Copyright Example Corp 1998,2013 All Rights Reserved\n"
    + "US Govt Users Restricted Rights-Use,duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

    //=================================================================
    // DATA MEMBERS

    /**
    * Set of valid characters for the system identifier portion of an affinity string
    */
    private static final String _systemStrCharValues = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz._";

    
    /**
     * The system id takes the first 24 characters of an affinity string; the other lengths follow
     * in the order extended features, version, base features.
     */
    private static final int Affinity_SYSTEM_LENGTH = 24;
    private static final int Affinity_FEATURESX_LENGTH = 8;
    private static final int Affinity_VERSION_LENGTH = 2;
    private static final int Affinity_FEATURES_LENGTH = 9;
    /**
     * Full affinity string length is 8 + 24 + 2 + 9 = 43 characters. The String constructor pads
     * shorter dynamic strings to this length, and toString() writes the same layout: system id,
     * extended features, version, base features.
     */
    private static final int Affinity_LENGTH = 
    		Affinity_FEATURESX_LENGTH + Affinity_SYSTEM_LENGTH + 
    		Affinity_VERSION_LENGTH + Affinity_FEATURES_LENGTH;

    /**
     * 48 bits cover the 8 extended feature characters at six bits each; FEATURE_BITS covers the 9
     * base characters the same way (9 * 6 = 54).
     */
    private static final int EXT_FEATURE_BITS = 8 * 6;
    private static final int FEATURE_BITS = 54;
    /**
     * Two version characters at six bits each.
     */
    private static final int VERSION_BITS = 6 * 2;
    /**
     * Characters needed for all feature bits: 1 + (48 + 54 - 1) / 6 = 1 + 16 = 17. These split
     * into the 8 extended and 9 base characters that getExtendedFeaturesFromBits and
     * getFeaturesFromBits cut apart.
     */
    private static final int FEATURE_BITS_LENGTH = 1 + ((EXT_FEATURE_BITS + FEATURE_BITS - 1)/6);
    

    private static final int StartOfExtendedFeatures = Affinity_SYSTEM_LENGTH ; // 24
    private static final int StartOfVersion = Affinity_SYSTEM_LENGTH +
                                                 Affinity_FEATURESX_LENGTH ;              // 24+8 = 32
    private static final int StartOfFeatures = Affinity_SYSTEM_LENGTH + 
    		                                     Affinity_FEATURESX_LENGTH + 
    		                                     Affinity_VERSION_LENGTH ;  // 24+8+2 = 34

  //**************************************************************
  //  internal instance of BitSet full of:
  //       0 and 1
  protected static final BitSet _allZeros = new BitSet(FEATURE_BITS +
                                                       EXT_FEATURE_BITS);
  /**
   * Both masks span all 102 feature bits (54 + 48). matchSubset, allClear and allSet compare
   * against them with BitSet.equals, which looks only at which bits are set.
   */
  protected static final BitSet _allOnes  = new BitSet(FEATURE_BITS +
                                                       EXT_FEATURE_BITS);
  static {
     for ( int i = 0; i < FEATURE_BITS + EXT_FEATURE_BITS; i++ ) {
         _allOnes.set(i);
         _allZeros.clear(i);
     }
  }
  
  // **************************************
  //  utility function to return "Global" affinity
  //  
  public static Affinity globalAffinity() {
     // Resolved through the application map; null until loadApplicationMap has run.
     return getAffinityMask("AFF_GLOBAL");
  }

  //*******************************************************************
  public static boolean isDynamic(String affString) {
     // affString must hold at least one character; a leading '%' marks a dynamic affinity string,
     // and '&' (see isDynamicClass) marks a dynamic class.
     return affString.charAt(0) == '%';
  }

  //*******************************************************************
  public static boolean isCombined(Affinity affinity) {
     return affinity.isCombined();
  }

  //*******************************************************************
  public static Array getAffinities(Affinity affinity) {
     return affinity.getAffinities();
  }

  //*******************************************************************
  // pads the system string with blanks to the full system length
  public static String fullSystemString(String sysId) {
     // Strings of 24 characters or more come back unchanged; "AB" becomes "AB" followed by 22
     // blanks.
     StringBuffer ss = new StringBuffer(sysId);
     while (ss.length() < Affinity_SYSTEM_LENGTH)
        ss.append(" ");
     return ss.toString();
  }

  //*******************************************************************
  public static boolean isDynamicClass(String affString) {
     return affString.charAt(0) == '&';
  }

  //*******************************************************************
  public boolean isFeatureSupported(int featureIndex) {
     Affinity featureMask = getFeatureMask(featureIndex);
     // This works on a clone because the dynamic path of and() changes its receiver. The result is
     // true when ANDing the mask in leaves the mask unchanged, meaning this has every part the
     // mask has.
     return ((Affinity) clone()).and(featureMask).equals(featureMask);
  }

  //*******************************************************************
  private static int systemLength(String affString) {
     // Static strings use the base class's system length. Dynamic ones use up to 24 characters, or
     // the whole string when it is shorter.
     if (isStatic(affString))
        return systemLength();
     if (Affinity_SYSTEM_LENGTH > affString.length())
        return affString.length();
     return Affinity_SYSTEM_LENGTH;
  }

  //*******************************************************************
  public static String keyFromString(String affString) {
     // Example: "%ABC" padded to 43 characters gives the key "%ABC". A string no longer than its
     // system part is only trimmed.
     int l = systemLength(affString);
     if (affString.length() > l)
        return affString.substring(0, l).trim();
     return affString.trim();
  }

  //*******************************************************************
  public static boolean isStatic(String affString) {
     return !isDynamic(affString) && !isDynamicClass(affString);
  }
  

  /**
   * Null until loadApplicationMap runs; until then the lookup wrappers below return null or "".
   */
  private static ApplicationMapHelper appMapHelper;

  /**
  * The normally used "Application Name" when the Affinity (also known as Multiple Code Pack ID) is unknown.
  */
  public static String UnknownApp = "???";

  /**
  *  A dummy Multiple Code Pack Id used for Managed System Names that have more than one ID.
  */
  public static String GlobalApp = ":-)";

  /**
  * The Multiple Code Pack ID that is used when the agent's Managed System Name is a member of more than one Code Pack.
  */
  public static String ID_MULTIPLE = "%IBM.IDMULTIPLE";

  /**
   * This is the largest value two version characters can hold: 2^12 - 1 = 4095, which is 63 * 64 +
   * 63.
   */
  public static final int MAX_VERSION = (int) Math.pow(2, VERSION_BITS) - 1;

  static Unit		unit = null;
  static {
  	unit = new Unit("Affinity", "candle.kjr.util", "1.75");
  }

  /**
   * These members describe a dynamic affinity. While _isStatic is true the base class holds the
   * state, and the methods here do not consult them.
   */
  private String _systemStr = null;
  private int _version = 0;
  /**
   * This starts as a copy of _allZeros, so _allZeros must be initialized before any instance
   * exists, as the static block above ensures.
   */
  private BitSet _featurebits = (BitSet) _allZeros.clone();
  private boolean _isStatic = true;
  /**
   * Set is an inner class, so each system set belongs to an Affinity instance.
   */
  private Set _systems = new Set();

  public void dumpGuts(String message) {
  	Function f = unit.entry(entryOf.Public, "dumpGuts()");
  	f.print("***************** AFF DUMP - " + message );
  	f.print("* _isStatic.........: " + _isStatic);
  	f.print("* _systemStr........: " + _systemStr);
  	f.print("* _version..........: " + _version);
  	f.print("* _featurebits......: " + _featurebits);
  	f.print("*-------------------- " );
  	f.print("* Version String....: " + getStringFromAffVersion(_version));
  	f.print("* Base Features.....: " + getFeaturesFromBits(_featurebits));
  	f.print("* Extended Features.: " + getExtendedFeaturesFromBits(_featurebits));
  	f.print("* toString()........: " + toString());
  	f.print("* Systems Set.......: " + _systems);
  	f.print("***************** END AFF DUMP **************************");
  	f.exit();
  }

  
  //**************************************************************
  // *************************************************************
  /**
   * Constructor that produces a combined Affinity from an array of simple affinities.
   * @pre ((affarr != null) && (affarr.size() > 0));
   * @exception AffinityException when an affinity in the array is invalid.
   */
   public Affinity(Array affarr) throws AffinityException {
     // affarr must hold at least one String. The first element builds this object and each later
     // one is ORed in, so one invalid element makes the whole constructor throw.
     this( (String) affarr.at(0));
     for (int i = 1, n = affarr.size();  i < n;  i++)  {
       try { or(new Affinity((String) affarr.at(i)));  } catch (AffinityException e) { throw e; }
     }
   }

  
  //**************************************************************
  // *************************************************************
  /**
   * @exception AffinityException when affinity string is invalid.
   * @pre ((affString != null) && (affString.length() > 0));
   */
   public Affinity(String affString) throws AffinityException {
     // The base class handles static affinity strings entirely; the members below matter only for
     // '%' and '&' strings.
     super(affString);

     // If the supplied complex affinity string isn't static this
     // object will behave differently than class StaticAffinity.  If
     // the supplied affinity string was null or empty then this
     // Affinity object keeps its initial members.
     if ( (affString != null) && (affString.length() > 0) ) {
       boolean isDynamicClass = isDynamicClass(affString);
       // if supplied affinity string indicates that this is a dynamic
       // affinity string or a dynamic class string then set up data members.

       // short strings are padded to the full affinity length
       if (isDynamic(affString) || isDynamicClass)  {
         // Pads to 43 characters: blanks up to the 24-character system id, then '0' in every
         // remaining feature and version position. For "%ABC" the version field becomes "00",
         // which getVersionFromAffString reads as 0.
         if (affString.length() < Affinity_LENGTH)  {
           StringBuffer ss = new StringBuffer(fullSystemString(affString));
           for ( ; ss.length()<Affinity_LENGTH;)
        	     ss.append("0");  
           affString = ss.toString();
         }
         int l = systemLength(affString);

         // initialize system ID
         _systemStr = affString.substring(0, l);

         // initialize feature bit sets
         _featurebits = getFeatureBitsFromAffString(affString);

         // initialize affinity's version
         _version = getVersionFromAffString(affString);
		  
         // From here isStatic() is false, so and, or, xor, equals and the set tests take their
         // dynamic paths.
         _isStatic = false;

         // add the system id into the _systems entry.
         _systems.add( _systemStr );

         // if this is a dynamic class, initialize all system IDs which are
         // "children" of this dynamic class.
         if ( isDynamicClass(_systemStr) )
           populateChildren( _systemStr );
       }
     }
   } // Affinity(String ) constructor *****************************************

  //**************************************************************
  // *************************************************************
   /**
   * This method assigns the set self to match the set parent.  It
   * assumes that the caller ensures that parent is a dynamic (or the
   * parent's parent is dynamic)
   */
   private void setSelf(Affinity parent) {
     // A null or static parent leaves this object unchanged. The set and bit set are copied, so
     // later changes to this do not reach parent.
     if ( parent != null  &&  !parent._isStatic ) {
       _systemStr = parent._systemStr;
       _systems = parent._systems.copy();
       _featurebits = (BitSet) parent._featurebits.clone();
       _version = parent._version;
       _isStatic= parent._isStatic;
     }
   }

  //**************************************************************
  // *************************************************************
   /**
   * This method creates a dynamic Affinity based on settings from the static
   * Affinity passed in.  It assumes that the argument is definetly static.
   *
   * NOTE:
   *    An empty Affinity Systems Set in the result means either that the
   *    passed in static Affinity has no systems, or that it contains a
   *    system that is not known to the application map.
   */
   private static Affinity makeFromStatic(StaticAffinity st) {
     // The result starts as a static copy of st's base bits. It turns dynamic below only when st's
     // string form is non-empty; an st with an empty string form comes back static.
     Affinity returnAffinity = new Affinity(st);

     // Handle a NULL or Empty Affinity
     if ((st != null) && 
         (st.toString().length() > 0)) {
       // st must be an Affinity at run time for this cast. A non-null id means st's system maps to
       // one dynamic id, which becomes the system string.
       returnAffinity._systemStr = getDynamicAffinityId((Affinity) st);

       // can not assign affinity as this is not a "Named" system
       if (returnAffinity._systemStr == null) { 
         if (!returnAffinity.allClear()) {  // Handle An EMPTY AFFINITY
           // This collects product ids of every map entry the static affinity covers, leaving out
           // '%' and '&' keys. Each of their keys is then turned into its dynamic id, giving the
           // set of dynamic ids this affinity spans. The call goes straight to appMapHelper, so
           // the map must be loaded by now.
           String[] arr = appMapHelper.getCombinedEntries(returnAffinity, true, true);
           // arr now contains all IDs that intersect with this Affinity
           for (int i = 0; i < arr.length; i++) { // for each one those IDs
             String[] subarr = appMapHelper.getAffinitiesForApp(arr[i]);
             for (int x = 0; x < subarr.length; x++) {
               String systemName = subarr[x];
               if (systemName != null && getDynamicAffinityId( systemName) != null)   // a system mapped without a dynamic id has none to add
                 returnAffinity._systems.add(getDynamicAffinityId( systemName));
             }
          }
          // Several code packs may contribute, so the system string is the combined id, padded to
          // 24 characters.
          returnAffinity._systemStr = fullSystemString(ID_MULTIPLE);
         } else {
           // no systems: use a blank system id
           returnAffinity._systemStr = fullSystemString(" ");
         }
       }
       // this is a dynamic Affinity
       returnAffinity._isStatic = false;

       // Features come from st's own string and the version from st, so both reflect the static
       // affinity, not the ids found above.
       returnAffinity._featurebits = getFeatureBitsFromAffString(st.toString());
       returnAffinity._version = st.getVersionNumber();

       // re-set the Affinity Systems Set
       if (!(returnAffinity._systemStr.trim().length()==0) )
          returnAffinity._systems.add(returnAffinity._systemStr);

       // recursively process this if dynamic class
       if (isDynamicClass(returnAffinity._systemStr))
          returnAffinity.populateChildren(returnAffinity._systemStr);
     }

     return returnAffinity;
   } // makeFromStatic ************************************************************

  //**************************************************************
  // *************************************************************
  /**
   * This method returns true if this Affinity emanates from multiple 
   *  Affinities (code packs).
   */
   public boolean isCombined() {
    if (isStatic()) { return false; }
    return _systemStr.equals(ID_MULTIPLE);
   }

  //**************************************************************
  // *************************************************************
  //  internal convenience constructor for StaticAffinity sub classing
  //
   public Affinity(StaticAffinity orig) { super(orig._bits); }

  //**************************************************************
  // *************************************************************
  // copy constructor, clone supported
   public Affinity(Affinity orig) {
       // The copy starts static; members are taken over only when orig is dynamic.
       super(orig);
       
     // If the supplied affinity wasn't static this object will behave
     // differently than class StaticAffinity.
     if ( !orig.isStatic() ) { 
       if (orig._systemStr != null)
          _systemStr = new String(orig._systemStr);
       _featurebits = (BitSet) orig._featurebits.clone();
       _version = orig._version;
       _isStatic = false;

       // deep copy of the originating set of systems
       _systems = orig._systems.copy();
       // Members already copied from orig are skipped by populateChildren, so only missing
       // children are added.
       if ((_systemStr != null) && (isDynamicClass(_systemStr)))
           populateChildren( _systemStr );
     }

  } // copy constructor

  //**************************************************************
  // *************************************************************
   public Affinity() { }
   
  /**
   * This constructor establishes a complex affinity in USE mode
   * @param isUseMode
   */
   public Affinity(boolean isUseMode) {
     	 // isUseMode true gives a dynamic affinity with a blank 24-character system id, no
     	 // systems, no features and version 0. clone() and the part accessors start from this
     	 // state.
     	 _isStatic = !isUseMode;
     	 _systemStr = fullSystemString(" ");
     	 _systems = new Set();
   } // Affinity(boolean ) constructor USE mode **************************

  //**************************************************************
  // *************************************************************
  /**
   * @post Result != null;
   */
   public String asKey() {
     String k;
     if (isStatic()) {
        // A static key is the system part of the base string, and a dynamic key is the stored
        // system string. Both are trimmed, and the result serves as the key into the application
        // map.
        k = toString().substring(0, systemLength());
     }
     else
        k=_systemStr;
     return k.trim();
   }

  //**************************************************************
  // *************************************************************
  /**
   * @param affString
   * @post Result != null;
   */
   public static String stringAsKey(String affString) {
     String k;
     // Static strings come back unchanged, neither cut nor trimmed, unlike keyFromString. Dynamic
     // ones are cut to at most 24 characters and trimmed.
     if (!(isDynamic( affString ) || isDynamicClass(affString))) {
        return affString;
     }
     else {
        int l = affString.length();
        if (l > Affinity_SYSTEM_LENGTH) { l = Affinity_SYSTEM_LENGTH;}
        k = affString.substring(0,l).trim();
     }         
     return k;
   }

  //*******************************************************************
  /**
   * Adds all members of the dynamic class (recursively) to the systems set.
   */
   private void populateChildren(String affString) {
     if (affString != null) {
		affString = affString.trim();
		// A class with no member list of its own is looked up again under its static form from the
		// dynamic-to-static map.
		String[] affArray = getAffinityClassMembers(affString);
		if (affArray == null) {
			affString = getStaticFromDynamic(affString.trim());
			if (affString != null) {
				affArray = getAffinityClassMembers(affString);
			}
		}

		if (affArray != null) {
			for (int i = 0; i < affArray.length; i++) {
				affString = keyFromString(affArray[i]);

				// Only newly added members are expanded. A class that contains itself, directly or
				// through other classes, therefore ends the recursion instead of looping.
				if (! _systems.contains(affString)) {
					_systems.add(affString);
					if (isDynamicClass(affString)) {
						populateChildren(affString);
					}
				}
			}
		}
	}
   } // populateChildren *****************************************

   //*******************************************************************
   public boolean isDynamic() {
     return (_isStatic) ? false : Affinity.isDynamic(_systemStr);
   }

   //*******************************************************************
   public boolean isDynamicClass() {
     return (_isStatic) ? false : Affinity.isDynamicClass(_systemStr);
   }
   
   //*******************************************************************
   public boolean isStatic() {
     	return _isStatic;
   }

  //*******************************************************************
  // *************************************************************
  /**
   * @return
   */
   @Override
   public Object clone() {
     // _isStatic is initialized to true, so no need to explicitly set it
     if (isStatic())  {
       // A static clone copies only the base bits. A dynamic clone copies the system string,
       // features, version and a trimmed copy of the system set.
       return new Affinity((StaticAffinity) super.clone());
     }
     else {
       Affinity clone = new Affinity(true);
       clone._systemStr = (_systemStr == null) ? null : new String(_systemStr);
       clone._featurebits = (BitSet) _featurebits.clone();
       clone._version = _version;
       clone._systems = _systems.copy();
       return clone;
     }
   }

  //*******************************************************************
  private int getVersionFromAffString(String affString) {
    int result = 0;
    // The version field is read only when the string runs past offset 34, where the base features
    // start; shorter strings keep version 0.
    if (affString.length() > StartOfFeatures)  {
         String ss = affString.substring(StartOfVersion, StartOfFeatures);
         // Each version character is looked up in the same 64-symbol table and read as one base-64
         // digit, high digit first. For example "1A" gives 1 * 64 + 10 = 74. A character not in
         // the table makes indexOf return -1.
         result = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#".indexOf(ss.charAt(0)) * 64
                       + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#".indexOf(ss.charAt(1));
    }
    // Any result outside 0..MAX_VERSION falls back to version 0.
    if ((result < 0) || (result > MAX_VERSION)) { result = 0; };
	 return result;
   }

  //*******************************************************************
  private String getStringFromAffVersion(int version) {
    String result = "00";
    // This is the inverse of getVersionFromAffString. Versions 2 through MAX_VERSION are written
    // as two base-64 digits: 74 gives "1A" (74 / 64 = 1, 74 % 64 = 10), and MAX_VERSION 4095 gives
    // "##". All other values are written as "00".
    if ((version >= 0) && (version <= MAX_VERSION) && (version > 1))  {
        StringBuffer b = new StringBuffer();
        b.append(( "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#").charAt(version/64))
         .append(( "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#").charAt(version % 64));
        result = b.toString();
    }
    return result;
  }

  //**************************************************************
  // *************************************************************
  /**
   * @pre bitset not null
   * @post Result != null;
   */
   private String getExtendedFeaturesFromBits(BitSet bitSet) {
    // Of the 17 characters bitsToString produces, the first 8 are the extended features;
    // getFeaturesFromBits returns the remaining 9.
    return bitsToString(bitSet, FEATURE_BITS_LENGTH).substring(0,Affinity_FEATURESX_LENGTH);
   }
   //**************************************************************
   // *************************************************************
   /**
    * @pre bitSet not null
    * @post Result != null;
    */
    private String getFeaturesFromBits(BitSet bitSet) {
      return bitsToString(bitSet, FEATURE_BITS_LENGTH).substring(Affinity_FEATURESX_LENGTH);
    }


  //*******************************************************************
  /**
   * Extract the features bit sets from an affinity string.
   */
  private static BitSet getFeatureBitsFromAffString( String affString ) {
    Function f = unit.entry(entryOf.Public, "getFeatureBItsFromAffString(String)");
    BitSet result = new BitSet(FEATURE_BITS + EXT_FEATURE_BITS);
    // Strings that end before the base features produce no feature bits.
    if (affString.length() > StartOfFeatures)  {
        try {
            // The extended characters (24..31) go first and the base characters (34 on) after
            // them, skipping the two version characters. This order must match
            // getExtendedFeaturesFromBits and getFeaturesFromBits. If toBits fails, the failure is
            // only traced and all feature bits stay clear.
            StringBuffer s = new StringBuffer(affString.substring(StartOfExtendedFeatures, StartOfVersion));
            s.append(affString.substring(StartOfFeatures));
            result = toBits(s.toString());
        }
        catch (java.lang.Exception exception)  {
           if (f.isTracing(classOf.Error))
           	f.print("Failed to extract Features masks from affString: " + affString);
      }
    }
    return result;
  } // getFeatureBitsFromAffString *****************************************

  //**************************************************************
  // *************************************************************
  /**
   * Tests whether or not the passed affinity string is
   * valid without actually building an Affinity object.
   * @return true if this affinity string is valid
   * @param affString
   * @pre ((affString != null) && (affString.length() > 0));
   */
  public static boolean isValid(String affString) {
     Function f = unit.entry(entryOf.Public, "isValid()");
     boolean result = true;
     // Only '%' strings go to the base-class check. For static and '&' strings,
     // validateSystemString checks the system part and toBits parses the rest; an
     // AffinityException means invalid.
     if ( isDynamic(affString) )  {
         result = StaticAffinity.isValid(affString);
     }
     else {
       result = validateSystemString( affString.substring(0, systemLength(affString)) );

       if (result)  {
            try {
                toBits(affString.substring(systemLength(affString), affString.length()));
                result = true;
            }
            catch (AffinityException exception)  {
                result = false;
            }
       }
     }
     return f.exitFunction(result);
  } // isValid *****************************************

  //**************************************************************
  // *************************************************************
  /**
   * @param sysId
   */
	private static boolean validateSystemString(String sysId) {
		Function f = unit.entry(entryOf.Public, "validateSystemString(String)");
		boolean result = false;

		if ( isStatic(sysId) ) {
			result = StaticAffinity.isValid(sysId);
		}
		else {
			// A non-static id must be 1 to 24 characters long, and its inner characters must all
			// appear in _systemStrCharValues.
			if ( (sysId == null) || (sysId.length() <= 0) || (sysId.length() > Affinity_SYSTEM_LENGTH) )
				return f.exitFunction(result);

			// the first and last characters are not checked
			int idLen = sysId.length();
			for ( int i = 1; i < idLen - 1; i++ ) {
				if ( _systemStrCharValues.indexOf(sysId.charAt(i)) < 0 )
					return f.exitFunction(false);
				result = true;
			}
		}

		return f.exitFunction(result);
	} // validateSystemString *************************
 
  //**************************************************************
  // *************************************************************
  /**
   * A convenience method which returns this complex affinity's version
   * number
   */
   @Override
   public int getVersionNumber() {
     // Static objects report the base-class version; dynamic ones report _version.
     return getVersion();
   }

   //**********************************************
   public int getVersion() {
     Function f = unit.entry(entryOf.Public, "getVersionNumber()");
     return f.exitFunction((isStatic()) ? 
    		 super.getVersionNumber() : _version);
   }

  //**************************************************************
  // *************************************************************
  /**
  * Set this Affinity object's version number.
  * @param v
  */
   public void setVersion(int v) {
     Function f = unit.entry(entryOf.Public, "setVersion(int)");
     if (isStatic()) {
        super.setVersionNumber(v);
     }
     else
     	_version = v;

     f.exit();
   }
      
  //**************************************************************
  // *************************************************************
  /**
  * Perform a logical AND on this object and another affinity
  * object and return the result.
  * <P>
  * The _version will be 0 if this and the passed in affinity
  *   do not have matching versions.
  * _systems will be intersection of the 2 sets of system id's,
  * _systemStr will be set to the lone entry in _systems should this set
  * only have one member, or to ID_MULTIPLE should _systems have more than one.
  * The features bitset will equal the logical combination
  * of the features bitsets of this and b.
  * <p>
  * <b>When either affinity is not static, the result of this method has affinity in USE mode.</b>
  * @param b
  * @exception IllegalArgumentException
  */
  public Affinity and( Affinity b ) throws IllegalArgumentException {
    Function f = unit.entry(entryOf.Public, "and(Affinity)");
    // handle when both objects are purely static
    //   -- this is the optimal path --
    if ( isStatic()  &&  b.isStatic() ) {
       // When both are static, the base class does the work and no system sets are involved.
       return (Affinity) f.exitFunction((Affinity) super.and(b));
    }

    // establish a dynamic representation for both objects
    Affinity matchingAffinity = new Affinity(b);   // start with pass in values

    // if self is static, produce dynamic of static
    //  for both b and self
    if ( isStatic() ) {
       // This object turns dynamic in place. If the conversion stays static (empty string form),
       // setSelf leaves this as it was.
       setSelf( makeFromStatic(this) );
    }
    else if ( b.isStatic() ) {
       matchingAffinity = makeFromStatic(b);
    }

    //----------------------------------
    // _version in common, reassign
    // NOTE: if matching versions, no need to re-assign
    if ( matchingAffinity._version != _version )
       _version = 0;

    //----------------------------------
    // reassign features
    _featurebits.and(matchingAffinity._featurebits);

    // create the result as combination of supported systems
    _systems = _systems.intersection(matchingAffinity._systems);
    // With no common systems, the system string is left as it was. Several systems give
    // ID_MULTIPLE unless this is a dynamic class. Otherwise the system string becomes the first
    // member in the set's iteration order.
    int count = _systems.size();

    if ( count > 0 ) {
       if ( count > 1  &&  !isDynamicClass() )
          _systemStr = ID_MULTIPLE;
       else
          _systemStr = (String) _systems.iterator().next();
    }

    // The dynamic path returns this object itself, changed. Callers that must keep the original
    // clone it first, as isFeatureSupported and properSetOf do.
    return (Affinity) f.exitFunction(this);

  } // and ***********************************************************************

  //**************************************************************
  // *************************************************************
  /**
  * Perform a logical OR on this and another affinity and
  * return the result as itself after establishing the proper combined values.
  * <P>
  * This operation will produce a combined Affinity by
  * unioning the _systems Sets of both Affinity objects involved in the
  * operation, setting _systemStr accordingly.
  * Versions will be set to the greater of the two.
  * Feature bit sets will be logical combination of the feature bit sets
  * from both objects.
  * <p>
  * <b>When either affinity is not static, the result of this method has affinity in USE mode.</b>
  * @param b
  * @exception IllegalArgumentException
  */
   public Affinity or( Affinity b ) throws IllegalArgumentException {
     Function f = unit.entry(entryOf.Public, "or(Affinity)");

     // handle when both objects are purely static
     //   -- this is the optimal path --
     if ( isStatic()  &&  b.isStatic() ) {
        return (Affinity) f.exitFunction((Affinity) super.or(b));
     }

     // Same conversion as in and(); b is copied, never changed.
     Affinity matchingAffinity = new Affinity(b);  // start with passed in values

     // if self is static, produce dynamic of static
     //  for both b and self
     if ( isStatic() )
        setSelf( makeFromStatic(this) );
     else if ( b.isStatic() )
        matchingAffinity = makeFromStatic(b);

     // create the result as a combination of supported systems
     _systems = _systems.union(matchingAffinity._systems);
     int count = _systems.size();
     // Same rule as in and() for choosing the system string, here from the merged set.
     if ( count > 0 ) {
       if ( count > 1  &&  !isDynamicClass() )
           _systemStr = ID_MULTIPLE;
       else
           _systemStr = (String) _systems.iterator().next();
     }

     // The greater version is kept: 5 and 7 give 7.
     if (matchingAffinity._version > _version) {
         _version = matchingAffinity._version;
     }
     _featurebits.or(matchingAffinity._featurebits);

     return (Affinity) f.exitFunction(this);
   } // or ************************************************************ 

  //**************************************************************
  // *************************************************************
  /**
  * Perform a logical XOR on this and another affinity
  * and return the result
  * <P>
  * Unions the _systems but removes any system which existed 
  * in both the _systems Sets.
  * Set's _systemStr to the lone entry in _systems or to ID_MULTIPLE
  *   should _systems have more than one entry.
  * _featurebits will equal the logical combination of the _featurebits from both objects.
  * <p>
  * <b>When either affinity is not static, the result of this method has affinity in USE mode.</b>
  * @param b
  * @exception IllegalArgumentException
  */
  public Affinity xor( Affinity b ) throws IllegalArgumentException {
     Function f = unit.entry(entryOf.Public, "xor(Affinity)");

     // handle when both objects are static
     //   -- this is the optimal path --
     if ( isStatic()  &&  b.isStatic() ) {
        return (Affinity) f.exitFunction((Affinity) super.xor(b));
     }

     Affinity matchingAffinity = new Affinity(b);

     // if self is static, produce dynamic of static
     //  for both b and self
     if ( isStatic() )
       setSelf( makeFromStatic(this) );
     else if ( b.isStatic() )
       matchingAffinity = makeFromStatic(b);

     // This must be taken before _systems is replaced by the union, because afterwards the
     // intersection would be all of matchingAffinity's systems. Example: {A,B} xor {B,C} gives
     // {A,C}.
     Set both = _systems.intersection(matchingAffinity._systems);   // the systems in both, before the union
     // create the result as a combination of supported systems
     _systems = _systems.union(matchingAffinity._systems);
     // Union but remove intersection
     Iterator entry = both.iterator();
     while(entry.hasNext()) {
        _systems.remove(entry.next());
     }
     int count  = _systems.size();

     if ( count> 0 ) {
        if ( count> 1  &&  !isDynamicClass() )
           _systemStr = ID_MULTIPLE;
        else
           _systemStr = (String) _systems.iterator().next();
     }

     // Only systems and features change here; the version of this object is kept.
     _featurebits.xor(matchingAffinity._featurebits);

     return (Affinity) f.exitFunction(this);
   } // xor        ************************************************************ 

  //**************************************************************
  // *************************************************************
  /**
  * Proper FULL set equality operator.
  * <P>
  * Comparing versions, feature bits, system names, and the set of
  *            potential system names
  * @param b2
  */
   @Override
   public boolean equals( Object b2 ) {
     if (b2 == this)	// Are they the same object?
         return true;
     		// No
     if ( b2 instanceof Affinity ) {
       Affinity b = (Affinity) b2;
       boolean converted = false;
       // When both are static, the base class decides. A plain BitSet argument is also compared
       // through the base class.
       if ( isStatic()  &&  b.isStatic() ) {
         return super.equals(b);
       }

       Affinity self = this;

       // Static sides are compared through their dynamic form. The conversions are new objects, so
       // neither this nor b2 changes.
       if ( isStatic() ) {
         self = makeFromStatic(self);
         converted = true;
       }
       if ( b.isStatic() ) {
         b = makeFromStatic(b);
         converted = true;
       }

       // check systems
	   String sysIdSelf = (self._systemStr == null) ? "" : self._systemStr;
	   String sysIdB = (b._systemStr == null) ? "" : b._systemStr;
       // When either side was converted from static, system strings and versions are not compared,
       // and only the system sets and feature bits decide. A null system string counts as "".
       boolean result = (converted || sysIdSelf.equals(sysIdB) && _version==b._version);

       if ( result )
          result = self._systems.equals(b._systems);
   	
        // check features
        if ( result )
        	return self._featurebits.equals( b._featurebits );
        return false;
 	  }	
 	  else if ( b2 instanceof BitSet ) {
 	  	return super.equals((BitSet) b2);
 	  }
 	  else {
 	  	return false;
 	  }
   } // equals ************************************************************

   //**************************************************************
   // *************************************************************
   /**
    * Tests whether the features of two complex affinities overlap.
    * @param b
    */
     public boolean matchSubset(Affinity b) {
	     // A static b is judged by the base-class rule even when this is dynamic. Otherwise the
	     // result is true when the two feature bit sets share at least one set bit.
	     if ( b.isStatic() ) {
	     	return super.matchSubset(b);
	     } else {
	     	BitSet tempBitSet = (BitSet) _featurebits.clone();
	     	tempBitSet.and(b._featurebits);
	     	return ! tempBitSet.equals(_allZeros);
	     }
    } 
	  
  //**************************************************************
  // *************************************************************
  /**
   * Returns the string form of this affinity based on object settings
   * @post (Result != null);
   */
   @Override
   public String toString() {
     Function f = unit.entry(entryOf.Public, "toString()");
     StringBuffer systemStr;
     if (isStatic()) {
     	systemStr = new StringBuffer(super.toString());
     } else {
        // Dynamic layout, 43 characters for a system id of up to 24: the system id padded with
        // blanks, 8 extended feature characters, 2 version characters, 9 base feature characters.
        // A null system string is written as the text "null".
        systemStr = new StringBuffer(( _systemStr != null) ? _systemStr : "null");
        for ( ; systemStr.length() < Affinity_SYSTEM_LENGTH;)
           systemStr.append(' ');       // pad white space
        systemStr.append(getExtendedFeaturesFromBits(_featurebits));
        systemStr.append(getStringFromAffVersion(_version));
        systemStr.append(getFeaturesFromBits(_featurebits));
     }
     return (String) f.exitFunction(systemStr.toString());
   }

  /**
  * @param b
  */
   public boolean properSetOf( Affinity b ) {
     // filterType 0 compares only the system sets.
     return properSetOf(b, 0);
   }

   /**
  *  Determines if all parts of a complex Affinity fit within those
  *  of another.
  *
  *  @param b
  *  @param filterType    -- selects which parts are compared
  */
  public boolean properSetOf( Affinity b, int filterType ) {
    // filterType uses the clearAll codes. 0 compares systems only, 1 version only, 2 features
    // only, 3 systems and features, 4 systems and version, 6 all three. Any other value compares
    // version and features but not systems. The result is true when this affinity lies within b.
    Function f = unit.entry(entryOf.Public, "properSetOf(Affinity,int)");
    boolean result = false;

    // process if both of the affinities are static
    if ( isStatic()  &&  b.isStatic() )  {
       result = super.properSetOf(b, filterType);
    }
    else { // run dynamic
        // DO NOT change the objects being passed into the functions
        Affinity parent = (Affinity) clone();
        Affinity child = (Affinity) b.clone();

        boolean isSystemMatched = true;
        boolean useNormalReturn = true;
        // if self is static, produce dynamic of static
        // for both parent and child
        if ( parent.isStatic() ) {
          parent = makeFromStatic(parent);
        }
        else if ( b.isStatic() ) {
          child = makeFromStatic(child);
        }

		// setup ...
        Affinity matchingChild = new Affinity(child);
        Affinity matchingParent = new Affinity(parent);

        // Systems are removed from the copies so the AND and equality below judge only the version
        // and features the filter leaves. Systems are judged only through isSystemMatched.
        matchingChild.clearAllSystems();
        matchingParent.clearAllSystems();

        switch( filterType ) {  // look at filter type from passed in values
            case 0:
              // only the system sets are compared
              isSystemMatched = parent._systems.isSubset(child._systems);
              useNormalReturn = false;
              result = true;
              break;
            case 1:
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 2:
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 3:
              isSystemMatched = parent._systems.isSubset(child._systems);
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 4:
              isSystemMatched = parent._systems.isSubset(child._systems);
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 6:
              isSystemMatched = parent._systems.isSubset(child._systems);
              break;
            default :
              break;
        }

        // proceed with the test for included versions and features if not already computed
        if ( useNormalReturn ) {
           Affinity tempResult = (Affinity) matchingParent.clone();
           tempResult = tempResult.and(matchingChild);

           // Since this is a subset test the intersection must equal the parent
           result = tempResult.equals(matchingParent);
        }

        result = result  &&  isSystemMatched;
    } // run dynamic

    return f.exitFunction(result);
  } // properSetOf *************************************************************************

  public boolean intersectsWith(Affinity b) {
      return intersectsWith(b,0);
  }

  /**
   * Same filter codes and setup as properSetOf(Affinity,int); true when the selected parts have
   * something in common.
   */
  public boolean intersectsWith(Affinity b, int filterType) {
     Function f = unit.entry(entryOf.Public, "intersectsWith(Affinity,int)");
     boolean result = false;

     // process if both of the affinities are static
    if ( isStatic()  &&  b.isStatic() )  {
       result = super.intersectsWith(b, filterType);
    }
    else { // run dynamic
        // DO NOT change the objects being passed into the functions
        Affinity parent = (Affinity) this.clone();
        Affinity child = (Affinity) b.clone();

        boolean isSystemMatched = true;
        boolean useNormalReturn = true;

        // if self is static, produce dynamic of static
        //  for both parent and child
        if ( parent.isStatic() ) {
          parent = makeFromStatic(parent);
        }
        else if ( b.isStatic() ) {
          child = makeFromStatic(child);
        }
        // setup ...
        Affinity matchingParent = new Affinity(parent);
        Affinity matchingChild = new Affinity(child);
        // remove the systems from the child
        matchingChild.clearAllSystems();
        // remove the systems from the parent
        matchingParent.clearAllSystems();

        switch( filterType ) {  // which operate from passed in values
            case 0:
              // only the system sets are compared
              isSystemMatched = parent._systems.isIntersection(child._systems);
              useNormalReturn = false;
              result = true;
              break;
            case 1:
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 2:
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 3:
              isSystemMatched = parent._systems.isIntersection(child._systems);
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 4:
              isSystemMatched = parent._systems.isIntersection(child._systems);
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 6:
              isSystemMatched = parent._systems.isIntersection(child._systems);
              break;
            default :
              break;
        }

        // perform the test for included versions and features
        if ( useNormalReturn ) {
           Affinity tempResult = (Affinity) matchingParent.clone();
           tempResult = tempResult.and(matchingChild);
           // allClear with the same filterType checks just the parts that were kept, so a
           // non-clear AND means the two overlap there. Example with filter 1: versions 3 and 3
           // AND to 3, which is not clear, so the result is true.
           result = !(tempResult.allClear(filterType));
        }

        result = result  &&  isSystemMatched;
    } // run dynamic
    return f.exitFunction(result);
  } // intersectsWith **********************************************************************

  
  /**
  * @pre (b != null);
  */
  public boolean superSetOf(Affinity b) {
	  return superSetOf(b,0);
  }

  
  /**
   * Logical comparison test to see if one complex
   * affinity (object this) entirely contains another
   * (object b).
   *  
   * @param b
   * @param filterType
   * @pre (b != null);
   */
  public boolean superSetOf( Affinity b, int filterType ) {
    // Mirror of properSetOf: true when this contains b, using the same filter codes.
    Function f = unit.entry(entryOf.Public, "superSetOf(Affinity,int)");
    boolean result = false;

    // process if both of the affinities are static
	if ( isStatic()  &&  b.isStatic() )  {
       result = super.superSetOf(b, filterType);
    }
    else {
       // DO NOT change the objects being passed into the functions
       Affinity parent = (Affinity) clone();
       Affinity child = (Affinity) b.clone();

       boolean isSystemMatched = true;
       boolean useNormalReturn = true;
       // if self is static, produce dynamic of static
       // for both parent and child
       if ( parent.isStatic() ) {
          parent = makeFromStatic(parent);
       }
       else if ( b.isStatic() ) {
          child = makeFromStatic(child);
       }
       // setup for matched copies
       Affinity matchingChild = new Affinity(child);
       Affinity matchingParent = new Affinity(parent);
       // remove the systems from the child
       matchingChild.clearAllSystems();
       // remove the systems from the parent
       matchingParent.clearAllSystems();

       switch( filterType ) {  // look at filter type from passed in values
            case 0:
              // only the system sets are compared
              isSystemMatched = parent._systems.isSuperset(child._systems);
              useNormalReturn = false;
              result = true;
              break;
            case 1:
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 2:
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 3:
              isSystemMatched = parent._systems.isSuperset(child._systems);
              matchingParent.clearAllVersions();
              matchingChild.clearAllVersions();
              break;
            case 4:
              isSystemMatched = parent._systems.isSuperset(child._systems);
              matchingParent.clearAllFeatures();
              matchingChild.clearAllFeatures();
              break;
            case 6:
              isSystemMatched = parent._systems.isSuperset(child._systems);
              break;
            default :
              break;
       }

       // the global affinity contains everything
       if (matchingParent.equals(globalAffinity())) {
         result = true;
       }
       else {
         // proceed with the test for included versions and features if not already computed
         if (useNormalReturn ) {
            Affinity tempResult = (Affinity) matchingParent.clone();
            tempResult = tempResult.and(matchingChild);
            // Since this is a superset (>=) test the intersection must equal the child
            result = tempResult.equals(matchingChild);
         }

         result = result && isSystemMatched;
       }
    }
    return f.exitFunction(result);
  } // superSetOf *************************************************************************


  
  
  //**************************************************************
  // *************************************************************
  /**
  * Same as clearAll(0).
  */
  @Override
  public void clearAll() { clearAll(0); }





  /**
  * Clears the parts of this affinity selected by filterType.
  * @param filterType
  * @see #setVersion
  * @see #setAllFeatures
  * @see #clearAllFeatures
  */
   @Override
   public void clearAll(int filterType) {
     // These filter codes are shared by clearAll, allClear, setAll and allSet: 0 systems, 1
     // version, 2 features, 3 systems and features, 4 systems and version, 5 version and features,
     // 6 all three. Other values change nothing.
     Function f = unit.entry(entryOf.Public, "clearAll(int)");
     if (isStatic())  {
         super.clearAll(filterType);
     }
     else {
       switch( filterType ) {
           case 4 : {
             clearAllSystems();
             clearAllVersions();
           }
           break;

           case 3 : {
             clearAllSystems();
             clearAllFeatures();
          }
          break;

           case 5 : {
             clearAllVersions();
             clearAllFeatures();
           }
           break;

           case 6 : {
             clearAllSystems();
             clearAllVersions();
             clearAllFeatures();
           }
           break;

           case 0 : {
             clearAllSystems();
           }

          break;
          case 2 : {
             clearAllFeatures();
          }
          break;

          case 1 : {
             clearAllVersions();
          }
          break;
          default :

          break;
       }
     }

     f.exit();
   } // clearAll ************************************************************************

  
  
  //**************************************************************
  // *************************************************************
  /**
  * Same as allClear(0).
  *
  * @see #allSet
  */
  @Override
  public boolean allClear() { return allClear( 0 ); }






  /**
  * Determine if bit settings based on passed parameter turn off==emptiness
  * of that part of this affinity.
  * @param filterType
  * @see #allSet
  */
   @Override
   public boolean allClear( int filterType ) {
     Function f = unit.entry(entryOf.Public, "allClear(int)");
     boolean tempResult = false;

     if ( isStatic() )  {
         tempResult = super.allClear(filterType);
     }
     else {
       switch( filterType ) {
           case 2 : { 
              // check features
              tempResult = _featurebits.equals(_allZeros);
           }
           break;


           case 1 : { 
             // check version
             tempResult = (_version == 0);
          }
          break;

          // Systems count as clear only after clearAllSystems has set the system string to null; a
          // blank id, as from Affinity(true), is not clear.
          case 0 : {
             // check systems
             tempResult = (_systemStr == null);
          }
          break;

          case 3 : {
             // check systems, and features
             tempResult = ( _systemStr == null) && _featurebits.equals(_allZeros);
           }
           break;

           case 4 : {
              // check systems, and version
             tempResult = ( _systemStr == null) && 
                          (_version == 0) ;
           }
           break;

           case 5 : {
             // check features, and version
             tempResult = _featurebits.equals(_allZeros) &&
                          (_version == 0);
           }
           break;

           case 6 : {
             tempResult = (_systemStr == null) &&
                          _featurebits.equals( _allZeros ) && 
                          (_version==0);
           }
           break;

       }
     }
     return f.exitFunction(tempResult);
  } // allClear *************************************

  
  
  //**************************************************************
  // *************************************************************
  /**
  * Same as setAll(0).
  * @see #clearAll
  * @see #setAllSystems
  * @see #setAllVersions
  */
  @Override
  public void setAll() { setAll( 0 ); }





  /**
  * Sets the parts of this affinity selected by filterType.
  * @param filterType
  * @see #clearAll
  */
   @Override
   public void setAll( int filterType ) {
     Function f = unit.entry(entryOf.Public, "setAll(int)");

     if ( isStatic() )  {
         super.setAll(filterType);
     }
     else {
       switch( filterType ) {
           case 4 : {
             setAllSystems();
             setAllVersions();
           }
           break;

           case 3 : {
             setAllSystems();
             setAllFeatures();
           }
           break;

           case 5 : {
             setAllVersions();
             setAllFeatures();
           }
           break;

           case 6 : {
             setAllSystems();
             setAllVersions();
             setAllFeatures();
           }
           break;

           case 0 : {
             setAllSystems();
           }
           break;

           case 2 : {
             setAllFeatures();
           }
          break;

          case 1 : {
             setAllVersions();
          }
          default :

          break;
       }
     }

     f.exit();
  } // setAll *************************************

  
  
  //**************************************************************
  // *************************************************************
  /**
  * Same as allSet(0).
  * @see #allClear
   * */
  @Override
  public boolean allSet() { return allSet(0); }





  /**
   * Determine if bit settings based on passed parameter turn on==fullness
   * of that part of this affinity.
   *
   * @see #allClear
   */
  @Override
  public boolean allSet( int filterType ) {
    Function f = unit.entry(entryOf.Public, "allSet(int)");
    boolean tempResult = false;

    if ( isStatic() )  {
       tempResult = super.allSet(filterType);
    }
    else {
      String systemID = (_systemStr == null)  ?  ""  :  _systemStr;
      switch( filterType ) {
         case 2 : { 
            // check features
            tempResult = _featurebits.equals( _allOnes );
         }
         break;

         case 1 : { 
           // check version
           tempResult = (_version == MAX_VERSION);
        }
        break;

        // "All systems" means the same system string as the global affinity, so the result depends
        // on the loaded application map.
        case 0 : {
           // check Systems
           tempResult = systemID.equals(globalAffinity()._systemStr);
        }
        break;

        case 3 : {
           // check systems, and features
           tempResult = systemID.equals(globalAffinity()._systemStr) && _featurebits.equals(_allOnes);
         }
         break;

         case 4 : {
            // check systems, and version
           tempResult = systemID.equals(globalAffinity()._systemStr) && (_version == MAX_VERSION);
         }
         break;

         case 5 : {
           // check features, and version
           tempResult = (_version == MAX_VERSION) && _featurebits.equals(_allOnes);
         }
         break;

         case 6 : {
           tempResult = systemID.equals(globalAffinity()._systemStr) && 
                        (_version == MAX_VERSION) &&
                        _featurebits.equals(_allOnes);
         }
         break;
      }
    }
    return f.exitFunction(tempResult);
  } // allSet ***************************************

  
  
	//***************************************************************
  // *************************************************************
  /**
   * Return a new affinity that represents the features
   * component of this affinity.
   */
	public Affinity features() {
     Function f = unit.entry(entryOf.Public, "features()");
	    Affinity result = null;
	    if ( isStatic() ) {
	        result = new Affinity(super.s_features());
	    }
	    else {
           // The result holds only the features; its system id is blank and its version is 0.
           result = new Affinity(true);
           result._featurebits = (BitSet) _featurebits.clone();
	    }
     return (Affinity) f.exitFunction(result);
	} // features **************************

	
	  //**************************************
  // *************************************************************
	/**
	 * Return a new affinity that represents the version
	 * component of this affinity.
	 */
    public Affinity versions() {
      Function f = unit.entry(entryOf.Public, "versions()");

        Affinity result = null;
        if ( isStatic() ) {
            result = new Affinity(super.s_versions());
        }
        else {
            // The result holds only the version; its system id is blank and its features are
            // clear.
            result = new Affinity(true);
            result._version = _version;
        }
      return (Affinity) f.exitFunction(result);
    } // versions **************************************
    
    
    
  //**************************************************************
  // *************************************************************
	/**
	 * Return a new affinity that represents the systems
	 * component of this affinity.
	 */
    public Affinity systems() {
      Function f = unit.entry(entryOf.Public, "systems()");
      Affinity tempResult = null;

        if ( isStatic() ) {
            tempResult = new Affinity(super.s_systems());
        }
        else {
            tempResult = new Affinity(true);
            // A null system string leaves the result with a blank id and no systems.
            if (_systemStr != null) {
           	  tempResult._systemStr = new String(_systemStr);
              tempResult._systems = _systems.copy();
            }
        }
      return (Affinity) f.exitFunction(tempResult);
    } // systems *****************************

  //**************************************************************
  // *************************************************************
	/**
	 * Clear all system ids inside this affinity.
	 */
    @Override
    public void clearAllSystems() {
      Function f = unit.entry(entryOf.Public, "clearAllSystems()");

      if ( isStatic() ) {
        super.clearAllSystems();
        }
      else {
        // allClear(0) tests for this null.
        _systemStr = null;
        _systems.clear( );
      }

	  f.exit();
   } // clearAllSystems ******************

  
  
  //**************************************************************
  // *************************************************************
  /**
	 * Set all system ids inside affinity.
	 * @see #isStatic
	 */
    @Override
    public void setAllSystems() {
      Function f = unit.entry(entryOf.Public, "setAllSystems()");
      if ( isStatic() ) {
        super.setAllSystems();
      }
      else {
        // The systems are taken from the global affinity as resolved through the application map.
        Affinity temp = globalAffinity();
        _systemStr = temp._systemStr;
        _systems = temp._systems.copy();
      }
      f.exit();
    } // setAllSystems ******************

  
  
  //**************************************************************
  // *************************************************************
  /**
	 * Clear all versions inside affinity.
	 */
    @Override
    public void clearAllVersions() {
      Function f = unit.entry(entryOf.Public, "clearAllVersions()");
      if ( isStatic() ) {
        super.clearAllVersions();
      }
      else {
        _version = 0;
      }
      f.exit();
    } // clearAllVersions ******************

   //**************************************
   /**
	 * Set all versions inside affinity.
	 */
    @Override
    public void setAllVersions() {
      Function f = unit.entry(entryOf.Public, "setAllVersions()");

      if ( isStatic() ) {
        super.setAllVersions();
      }
      else {
        _version = MAX_VERSION;
      }
      f.exit();
    } // setAllVersions ******************

   //**************************************
   /**
	 * Clear all features inside affinity.
	 */
    @Override
    public void clearAllFeatures() {
      Function f = unit.entry(entryOf.Public, "clearAllFeatures()");

      if ( isStatic() ) {
        super.clearAllFeatures();
      }
      else {
        // The mask is copied, so later and, or or xor on this never alter the shared mask.
        _featurebits = (BitSet) _allZeros.clone();
      }
      f.exit();
    } // clearAllFeatures ******************

   //**********************************
   /**
	 * Set all features inside affinity.
	 */
    @Override
    public void setAllFeatures() {
      Function f = unit.entry(entryOf.Public, "setAllFeatures())");

      if ( isStatic() )  {
        super.setAllFeatures();
    }
      else {
        // The mask is copied, so later and, or or xor on this never alter the shared mask.
        _featurebits = (BitSet) _allOnes.clone();
      }
      f.exit();
    } // setAllFeatures ******************

  
    
   //**********************************
   /**
   * Returns all application names that intersect with the current Complex Affinity
   */
   public String[] getApplicationNames() {
     String[] tempResult = null;
     if (appMapHelper != null) {
       // Null when the map is not loaded; otherwise never empty, since the helper falls back to
       // UnknownApp.
       tempResult = appMapHelper.getApplicationNames(this);
     }
     return tempResult;
   }

  //**************************************************************
  // *************************************************************
  /**
    * @return A list - that can be sequentially processed - of the simple Affinities
    *         that make up this Complex affinity.
    */
    public Array getAffinities() {
        Array list = new Array();
        if ( isStatic() ) {
            list.add (super.toString());
        } 
        else {
           String temp;
           // One working affinity is reused, but toString() yields a new string per member, so
           // each entry keeps its own system id. All entries share this object's version and
           // features, and an empty system set gives an empty list.
           Affinity subAffinity = new Affinity(true);
           subAffinity._version = _version;
           subAffinity._featurebits = (BitSet) _featurebits.clone();
           Iterator systemIter = _systems.iterator();
           while(systemIter.hasNext()) {
             temp = (String)systemIter.next();
             subAffinity._systemStr = temp;
             list.add(subAffinity.toString());
           }
        }
        return list;
    }
   
   //**************************************
   //  Returns all product IDs that intersect with the current Complex Affinity
   public String[] getProductIDs() {
       String[] tempResult = null;
       if (appMapHelper != null) {
         tempResult = appMapHelper.getProductIDs(this);
       }
       return tempResult;
   }

  //**************************************************************
  // *************************************************************
  /**
   * Convenience method which returns the application name
   * matching the current affinity.
   * <p>    
   * @see #getApplicationNames
   * @see #getProductIDs
   */
   public String getApplicationName() {
     // Returns "" when the map is not loaded, and UnknownApp when it is loaded but has no usable
     // entry.
     String appName = "";

     if (appMapHelper != null) {
       appName = appMapHelper.getApplicationName(this);
     }

     return appName;
   }

   
   
   //**************************************
   /**
    * Convenience method which returns the application ID
    * matching this Complex Affinity instance.
    * <p> 
    * @see #getApplicationNames
    * @see #getProductIDs
    */
    public String getApplicationId() {
     String appId = "";

     if (appMapHelper != null) {
       appId = appMapHelper.getApplicationId(this);
     }

     return appId;
   }

   
   
   //**************************************
   /**
    * Convenience method which returns the application name
    * matching the passed affinity.
    */
	public static String getApplicationName(Affinity b) {
		return b.getApplicationName();
	}
   
  //**************************************************************
  // *************************************************************
  /**
	 * Convenience method which returns the application ID
    * matching the passed affinity.
    */
	public static String getApplicationId(Affinity b) {
		return b.getApplicationId();
	}

   
   //**************************************
   /**
    * Convenience method which returns the application name
    * matching the passed affinity string.
    */
   public static String getApplicationName(String str) {

     String appName = "";

     if (appMapHelper != null) {
       appName = appMapHelper.getApplicationName(str);
     }

     return appName;
   } // getApplicationName **************************************


  //**************************************************************
  // *************************************************************
  /**
	 * Convenience method which returns the application ID
    * matching the passed affinity string.
	 */
   public static String getApplicationId(String str) {
     String r = "";

        if (appMapHelper != null) {
            r = appMapHelper.getApplicationId(str);
        }

     return r;
   } // getApplicationId **************************************

  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the dynamic class members of this dynamic or static Complex Affinity
	 * @param affinity
   * @pre ((affinity != null));
	 */
    public static String[] getAffinityClassMembers(Affinity affinity) {
     String[] aCM = null; 

     if (appMapHelper != null) {
       aCM = appMapHelper.getAffinityClassMembers(affinity);
     }
     return aCM;
   } // getAffinityClassMembers **************************************


  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the dynamic class members of this dynamic or static Complex Affinity String
	 * @param affinityStr
    * @pre (affinityStr != null);
	 */
    public static String[] getAffinityClassMembers(String affinityStr) {
     String[] aCM = null;

     if (appMapHelper != null) {
       aCM = appMapHelper.getAffinityClassMembers(affinityStr);
     }
     return aCM;
   } // getAffinityClassMembers **************************************


  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the Affinity for a feature provided via index.
	 * @param featureIndex
	 */
    public static Affinity getFeatureMask(int featureIndex) {
       Affinity result = null;

       if (appMapHelper != null) {
         result = appMapHelper.getFeatureMask(featureIndex);
       }

       return result;
    }
   //**************************************************************


  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the Affinity for a Code Pack symbolic string
	 * <P>
	 * @param text
	 */
    public static Affinity getAffinityMask(String text) {
      Affinity result = null;

      if (appMapHelper != null) {
        result = appMapHelper.getAffinityMask(text);        
      }
      return result;
    }

  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the symbolic Code Pack string for a
	 * Complex Affinity matching a Code Pack     
	 * @param affinity     
	 */
    public static String getAffinitySymbol(Affinity affinity) {
      String  result = null;

      if (appMapHelper != null) {
        result = appMapHelper.getAffinitySymbol(affinity);
      }

      return result;

    }

  //***************************************************************
  // *************************************************************
  /**
	 * Obtain the symbolic Code Pack string for a
	 * Complex Affinity String matching a Code Pack.
	 * @param  affinityStr    
	 */
	public static String getAffinitySymbol(String affinityStr) {
	  String  result = null;

	  if (appMapHelper != null) {
	    result = appMapHelper.getAffinitySymbol(affinityStr);
	  }

	  return result;
	}

  //**************************************************************
  // *************************************************************
  /**
	 * Obtain the current Affinity for CMS.
	 */
    public static Affinity getCMSAffinity() {
      Affinity result = null;

      if (appMapHelper != null) {
        result = appMapHelper.getCMSAffinity();
      }

      return result;

    }

  //**************************************************************
  // *************************************************************
  /**
	 * Convenience method which returns the Multiple Code Pack ID
    * for a Code Pack ID;  if none, null is returned.
    * @param affinity
    */
   public static String getDynamicAffinityId(Affinity affinity) {
     String tempString = null;

     if (appMapHelper != null) {
       tempString = appMapHelper.getDynamicAffinityId(affinity);
     }

     return tempString;
   }

  //**************************************************************
  // *************************************************************
  /**
	 * Convenience method which returns the Multiple Code Pack ID
    * for a Code Pack ID string;  if none, null is returned.
    * @param affinityStr
    */
	public static String getDynamicAffinityId(String affinityStr) {
	  String tempString = null;

	  if (appMapHelper != null) {
	    tempString = appMapHelper.getDynamicAffinityId(affinityStr);
	  }

	  return tempString;
	}

  //**************************************************************
  // *************************************************************
  /**
	 * Convenience method which returns the static form of a Multiple Code Pack ID.
	 * @param affinityStr
	 */
	public static String getStaticFromDynamic(String affinityStr) {
	  String tempString = null;

	  if (appMapHelper != null) {
	    tempString = appMapHelper.getStaticFromDynamic(affinityStr);
	  }

	  return tempString;
	}

  
	//**************************************************************
  // *************************************************************
	/**
    * Loads the map used by class Affinity.
    */
   public static void loadApplicationMap(Hashtable affMapArg, Hashtable symbolMapArg
                                           , Hashtable dynamicToStaticMapArg ) {
  	
     // Only the first call takes effect; maps passed on later calls are ignored.
     if (appMapHelper == null) appMapHelper = ApplicationMapHelper.make(affMapArg, symbolMapArg, dynamicToStaticMapArg);
   }

   // **************************************************************
   // *****                                                    *****
   // **************************************************************
	
   private static class ApplicationMapHelper {
     // singleton
     private static ApplicationMapHelper self = null;
       /**
       * Provides both Application Name and Id of an Affinity
       */
       private Hashtable affMap;
       
       /**
       * Maps symbolic name to an Affinity
       */
       private Hashtable symbolMap;

       /**
       * Maps a dynamic system identifier to its static identifier.
       */
       private Hashtable dynamicToStaticMap;
   		
   		
       /**
       * Offset of the Application ID string
       */
       private int appIdIndex = 0;
       
       /**
       * Offset of the Application name string
       */
       private int affTextIndex = 1;
       
       /**
       * Offset of the Array of the Affinities for a Dynamic class entry in the affMap
       */
       private int affListIndex = 2;
       
       /**
        * In an entry list, slot 0 is the application id, 1 the name, 2 a String[] of class
        * members, 3 the id getDynamicAffinityId returns, and 4 the symbol getAffinitySymbol
        * returns.
        */
       private int affStaticIndex = 3;
       
       private int affSymbolIndex = 4;
   		

       static ApplicationMapHelper make(Hashtable affMap, Hashtable symbolMap, Hashtable dynamicToStaticMap) {
       	    // Single instance: the maps given on the first call are kept from then on.
       	    if (self == null) self = new ApplicationMapHelper(affMap, symbolMap, dynamicToStaticMap);
       		return self;
       }
       
       
       /**
       * Returns all application names that intersect with the passed in affinity
       * @post (Result != null)
       */
       String[] getApplicationNames(Affinity affinity) {
         Function f = unit.entry(entryOf.Public, "getApplicationNames(Affinity)");
         if (f.isTracing(classOf.Detail))
           f.print("Request for combined affinity Application Names, affinity: " + affinity);
         String[] tempResult = null;
         tempResult = getCombinedEntries(affinity, false);
         return (String[]) f.exitFunction(tempResult);
       }
       
       //**************************************************************
       // *************************************************************       
       /**
       * Returns all ProductIDs that intersect with the passed in affinity
       * @post (Result != null)
       */
       String[] getProductIDs(Affinity affinity) {
    	 Function f = unit.entry(entryOf.Public, "getProductIDs(Affinity)");
    	 if (f.isTracing(classOf.Detail))
	       f.print("Request for combined affinity Application IDs, affinity: " + affinity);
         return (String[]) f.exitFunction(getCombinedEntries(affinity, true));
       }
       
       //**************************************************************
       // *************************************************************       

       private String[] getCombinedEntries(Affinity affinity, boolean getProductID) {
        	 Function f = unit.entry(entryOf.Public, "getCombinedEntries(Affinity, boolean)");
           return (String[]) f.exitFunction(getCombinedEntries(affinity, getProductID, false));
       }
       
       
       //**************************************************************
       // *************************************************************       

       private String[] getCombinedEntries(Affinity affinity, boolean getProductID, boolean ignoreDynamicId) {
       	 Function f = unit.entry(entryOf.Public, "getCombinedEntries(Affinity,boolean,boolean)");
         Vector tempVec = new Vector();
         Enumeration affVecEnum;

         if (affMap != null) {

             affVecEnum = affMap.keys();

             // build a vector of appNames/ids of the map entries contained
             // in the passed in affinity

             Affinity protoAff = new Affinity(affinity);
             boolean ignoreThisAffinity = false;
             boolean useThisAffinity = false;
             Affinity annaleStr;
             String key;
             String affinityValue;
             SList tempList;

             for (; affVecEnum.hasMoreElements(); ) {
                 // Keys are reduced to their trimmed system-id form and looked up again under it,
                 // so only entries stored under trimmed keys are found. Keys that fail to parse
                 // are skipped by the catch below.
                 key = keyFromString( (String) affVecEnum.nextElement());
                 try {
                   annaleStr = new Affinity(key);

                   // Entries whose systems are all clear or all set are skipped.
                   ignoreThisAffinity = (annaleStr.allClear(0)
                                         || (annaleStr.allSet(0)));
                   // With ignoreDynamicId set, keys starting with '&' or '%' are skipped too; the
                   // key must be non-empty for charAt(0).
                   if (!ignoreThisAffinity   
                           &&  (!ignoreDynamicId || ((key.charAt(0)!='&') && (key.charAt(0)!='%')))) {   
                       // Filter 0: an entry is taken when all its systems lie within the requested
                       // affinity's systems.
                       useThisAffinity = protoAff.superSetOf(annaleStr, 0);
                       if ( useThisAffinity ) {
                           affinityValue = null;
                           tempList = (SList)affMap.get(key);
                           if (tempList != null) {
                             if (getProductID)
                                 affinityValue = (String) tempList.at(appIdIndex);
                             else
                                 affinityValue = (String) tempList.at(affTextIndex);       
                           }
                           if (affinityValue != null) {
                             tempVec.addElement(affinityValue);
                           }
                       }
                   }
                 }
                 catch (Exception io) { 
                     // invalid entries are skipped
                 }
             }
         }
         // handle empty array of appNames
         if (tempVec.size() == 0) 
            tempVec.addElement(UnknownApp);
         // Never empty: with no match, the single entry is UnknownApp.
         String[] tempArray = new String[tempVec.size()];
         String tempName;

         if (f.isTracing(classOf.Detail))
           f.print("Result set for the combined affinity...");
         // construct the String array to hold all the names from this Affinity
         for(int i=0;i<tempArray.length;i++) {
            tempName = (String) tempVec.elementAt(i);
            tempArray[i] = tempName;
            if (f.isTracing(classOf.Detail))
              f.print("   "+tempName);
         }
         return (String[]) f.exitFunction(tempArray);
       }
       
       //**************************************************************
       // *************************************************************       
       
       // returns all map keys whose application ID equals prodID
       private String[] getAffinitiesForApp(String prodID) {
    	 Function f = unit.entry(entryOf.Private, "getAffinitiesForApp(String)");
         Vector tempVec = new Vector();
         String appID;
         String affinity;
         if (affMap != null) {
             Enumeration affAppEnum = affMap.keys();
             while (affAppEnum.hasMoreElements())  {
                 // Collects trimmed map keys whose application id (slot 0) equals prodID, in the
                 // Hashtable's key order.
                 affinity = keyFromString((String) affAppEnum.nextElement());
                 SList tempList = (SList) affMap.get(affinity);
                 
                 if (tempList != null) {
                   appID = (String)tempList.at(appIdIndex);
                   if (appID.equals(prodID) )
                      tempVec.add(affinity);
                 }
             }
         }
         String[] tempArray = new String[tempVec.size()];
         String tempName;
			
         if (f.isTracing(classOf.Detail))
           f.print("Affinities for " + prodID + ":");
         for(int i=0;i<tempArray.length;i++) {
             tempName = (String) tempVec.elementAt(i);
             tempArray[i] = tempName;
             if (f.isTracing(classOf.Detail))
               f.print("   "+tempName);
         }
         return (String[]) f.exitFunction(tempArray);
       }

       //**************************************************************
       // *************************************************************       

       String getApplicationName(Affinity affinity)  {
       	 Function f = unit.entry(entryOf.Public, "getApplicationName(Affinity)");
         SList tempList;
         // Falls back to UnknownApp for a missing entry or a blank name.
         String strResult = UnknownApp;
         String key = affinity.asKey(); 

         if ( affMap != null ) {
             tempList = (SList) affMap.get(key);

             if (tempList != null) {
               strResult = (String) tempList.at(affTextIndex);
               if ((strResult == null) || (strResult.trim().length()==0))
                     strResult = UnknownApp;
             }
         }

         return (String) f.exitFunction(strResult);
       }

       //**************************************************************
       // *************************************************************       

       String getApplicationId(Affinity affinity)  {
    	 Function f = unit.entry(entryOf.Public, "getApplicationId(Affinity)");
         SList tempList;
         String strResult = UnknownApp;
         String key = affinity.asKey(); 

         if ( affMap != null )
         {
             tempList = (SList) affMap.get(key);
             
             if (tempList != null) {
               strResult = (String) tempList.at(appIdIndex);
               if ((strResult == null) || (strResult.trim().length()==0))
                     strResult = UnknownApp;
             }
         }
         
         return (String) f.exitFunction(strResult);
       }

       //**************************************************************
       // *************************************************************       

       String getApplicationName(String affinityStr)  {
    	 Function f = unit.entry(entryOf.Public, "getApplicationName(String)");

    	 String  result = UnknownApp;
         Affinity worker;
         try {
         	// A string that fails to parse gives UnknownApp instead of an exception.
         	worker = new Affinity( affinityStr);
         }
         catch (AffinityException e) {
         	return (String) f.exitFunction(result);
         }

         return (String) f.exitFunction(getApplicationName(worker));
       }

       //**************************************************************
       // *************************************************************       

       String getApplicationId(String affinityStr) {
     	 Function f = unit.entry(entryOf.Public, "getApplicationId(String)");
    	 String  result = UnknownApp;
           Affinity worker;
           try {
           	worker = new Affinity( affinityStr);
           }
       	  catch (AffinityException e) {
              	return (String) f.exitFunction(result); 
           }
   		  return (String) f.exitFunction(getApplicationId(worker));
       }

       //**************************************************************
       // *************************************************************       

       public String[] getAffinityClassMembers(Affinity affinity)
       {
       	 Function f = unit.entry(entryOf.Public, "getAffinityClassMenbers(Affinity)");
         // Looked up by the system part of the affinity's string form.
         return (String[]) f.exitFunction(getAffinityClassMembers(affinity.systems().toString()));
       }
       
       //**************************************************************
       // *************************************************************       

       public String[] getAffinityClassMembers(String affinityStr) {
       	 Function f = unit.entry(entryOf.Public, "getAffinityClassMenbers(String)");

         String [] aCMHolder = null;

         SList tempList = (SList) affMap.get(Affinity.keyFromString(affinityStr));

         if ( tempList != null)
             aCMHolder = (String[])tempList.at(affListIndex);

         return (String[]) f.exitFunction(aCMHolder);
       }
       
       //**************************************************************
       // *************************************************************       

       Affinity getFeatureMask(int featureIndex) {
       	 Function f = unit.entry(entryOf.Public, "getFeatureMask(int)");
         Affinity result = null;

         // featureIndex must be a valid index into Feature.featuresList. A null slot or an
         // unparsable string gives null.
         String temp = Feature.featuresList[featureIndex];
         if (temp != null) {
           try {
           	result = new Affinity(temp);
           }
           catch ( AffinityException e ) {
           	result = null;
           }
         }
         return (Affinity) f.exitFunction(result);
       }
       
       //**************************************************************
       // *************************************************************       

       Affinity getAffinityMask(String text) {
       	 Function f = unit.entry(entryOf.Public, "getAffinityMask(String)");

         Affinity result = null;

         try {
         	// Symbols are looked up by the trimmed system part of text; an unparsable result gives
         	// null.
         	String temp = (String) symbolMap.get(Affinity.keyFromString(text));
           result = new Affinity(temp);
         } catch (AffinityException e) {
         	result = null;
         }
         return (Affinity) f.exitFunction(result);
       }
       
       //**************************************************************
       // *************************************************************       

       String getAffinitySymbol(String affinityStr)
       {
       	 Function f = unit.entry(entryOf.Public, "getAffinitySymbol(String)");
         String result = null;

         Affinity worker;

         try {
         	worker = new Affinity(affinityStr);
         }
         catch (AffinityException e) {
         	return (String) f.exitFunction(result);     	
         }

         return (String) f.exitFunction(getAffinitySymbol(worker));
       }

       //**************************************************************
       // *************************************************************       

       String getAffinitySymbol(Affinity affinity) {
       	 Function f = unit.entry(entryOf.Public, "getAffinitySymbol(Affinity)");
         String result = null;
         SList tempList;

         String key = affinity.asKey(); 

         if ( affMap != null ) {
           tempList = (SList) affMap.get(key);
           if (tempList != null) {
             result = (String) tempList.at(affSymbolIndex);
           }
         }
         return (String) f.exitFunction(result);
       }

       //**************************************************************
       // *************************************************************              

       Affinity getCMSAffinity() {
         return getAffinityMask("AFF_CMS");
       }
       
       //**************************************************************
       // *************************************************************       

       String getDynamicAffinityId(String affinityStr) {
     	 Function f = unit.entry(entryOf.Public, "getDynamicAffinityId(String)");
         String result = null;

         Affinity worker;

         try {
         	worker =  new Affinity(affinityStr);
         }
         catch (AffinityException e) {
         	return (String) f.exitFunction(result);
         }
         return (String) f.exitFunction(getDynamicAffinityId(worker));
       }
       
       //**************************************************************
       // *************************************************************       

       String getDynamicAffinityId(Affinity affinity) {
       	 Function f = unit.entry(entryOf.Public, "getDynamicAffinityId(Affinity)");
         String result = null;
         SList tempList;

         // Keyed by asKey(); returns null when the map has no entry.
         String key = affinity.asKey(); 

         tempList = (SList) affMap.get(key);
         if (tempList != null) {
            result = (String) tempList.at(affStaticIndex);
         }
         return (String) f.exitFunction(result);
       }
       
       //**************************************************************
       // *************************************************************       

       String getStaticFromDynamic(String affinityStr) {
       	 Function f = unit.entry(entryOf.Public, "getStaticFromDynamic(String)");
         String result = null;
         
         // Returns null for a null argument or when no dynamic-to-static map was supplied.
         if ((dynamicToStaticMap != null ) && (affinityStr != null) )
             result = (String) dynamicToStaticMap.get(Affinity.keyFromString(affinityStr));

         return (String) f.exitFunction(result);
       }

       //**************************************************************
       // *************************************************************       
       
		private ApplicationMapHelper(Hashtable affMap, 
				                               Hashtable symbolMap, 
				                               Hashtable dynamicToStaticMap) {
	       this.affMap = affMap;
	       this.symbolMap = symbolMap;
	       this.dynamicToStaticMap = dynamicToStaticMap;
		}
        
   } // private class ApplicationMapHelper *********************************************************
   
   
   // *************************************************************       
   // *************************************************************       
   public class Set extends HashSet {
     
     //**************************************************************
     // *************************************************************
     /**
     * @param that
     */
     public Set intersection(Set that) {
            // Members are trimmed before lookup, and the result holds only members found in both:
            // {A,B} and {B,C} give {B}.
            Set result = new Set();

            Iterator thismember = this.iterator();
            String member;
            while(thismember.hasNext()) {
              member = (String)thismember.next();
              member=member.trim();
              if (that.contains(member))
                 result.add(member);
            }
            return result;
        }

     
     //**************************************************************
     // *************************************************************
     /**
     * @param that
     */
     public Set union(Set that)  {
      	 // this is copied first, so neither input set changes.
      	 Set result = this.copy();
       result.copy(that);
       return result;
     }
        

     //**************************************************************
     // *************************************************************
     /**
     * @param that
     */
     public boolean isSubset( Set that ) {
          // Every member of this must be in that; an empty this gives true.
          boolean result = true;
          Iterator thisIter = this.iterator();
          while(result && thisIter.hasNext())
             result = that.contains(((String)thisIter.next()).trim());
          return result;
      }
      
      
        //**************************************************************
        // *************************************************************
        /**
         * @param that
         */
     public boolean isSuperset( Set that ) {
            // Every member of that must be in this; an empty that gives true.
            boolean result = true;
            Iterator thatIter = that.iterator();
            while(result && thatIter.hasNext()) {
               result = this.contains(((String)thatIter.next()).trim());
            }
            return result;
        }
     
        //**************************************************************
        // *************************************************************
        /**
         * @param that
         */
     public boolean isIntersection(Set that) {
        // False when either set is empty.
        return !this.intersection(that).isEmpty();
     }


     //**************************************************************
     // *************************************************************
     public Set copy() {
       Set result = new Set();
       Iterator entry = this.iterator(); 
       while(entry.hasNext()) {
         // Members are stored trimmed; the copy equals the original but is a separate set.
         result.add(((String)entry.next()).trim());
       }

       return result;
     }

     //**************************************************************
     // *************************************************************
     /**
     * @param that
     * 
     */
     public void copy(Set that) {
        Iterator entry = that.iterator();
        while(entry.hasNext()) {
          this.add(((String)entry.next()).trim());
        }
     }

     //**************************************************************
     // *************************************************************
     /**
     * Adds the trimmed string form; empty strings are not added.
     * @param str
     */
	 @Override
	 public boolean add(Object str) {
	   // str must not be null. Empty or blank strings are refused and return false, so the set
	   // never holds "".
	   String s = str.toString().trim();

	   if (s.length() == 0)
	     return false;
       else
        return super.add(s);
     }



     //**************************************************************
     // *************************************************************
     /**
     * The order of the members does not matter.
     * @param b2
     */
     @Override
     public boolean equals(Object b2) {
        if (this == b2)
          return true;
        boolean result=false;
        if ((b2 instanceof Set)) {
           Set b = (Set) b2;
           // Member-wise HashSet equality with order ignored; only another Set can be equal, not a
           // plain HashSet with the same members.
           result = super.equals(b);
         }
         return result;
     }
     
     //**************************************************************
     // *************************************************************
      @Override
      public String toString() {
         StringBuffer val = new StringBuffer("{");
         if ( this.size() > 0 ) {
         	 String member;
             Iterator entry = this.iterator();
             while(entry.hasNext()) {
            	 member = (String)entry.next();
            	 member=member.trim();
               val.append(member);
               val.append(",");
             }
             // Drops the trailing comma, so {A,B} prints as "{A,B}" in iteration order and an
             // empty set prints "{}".
             val.setLength(val.length()-1);
         }
         val.append("}");
         return val.toString();
      }
   } // class Set
}
