package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.util.BitSet;

/**
 * This class provides an abstraction of a context as a bitmap. It roughly
 * follows the semantics of the <code>BitSet</code> class.
 * Conceptually, it consists of a bitmap with 3 sections. The first section
 * holds the system characteristics. The second section holds the version
 * characteristics. The third section holds the feature bits.
 */
public class StaticAffinity implements Cloneable {
    /**
     * Constant encoding legal Copyright statement to appear in class files
     *
     */
    public static final String IBMCopyright = "Licensed Materials-Property of Northwind Ltd\n"
            + "5724-C04\n" + "Copyright Northwind Ltd 1998,2013 All Rights Reserved\n"
            + "US Govt Users Restricted Rights-Use,duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract w/Northwind Ltd";

    static Unit unit = null;
    static {
        unit = new Unit("StaticAffinity", "candle.kjr.util", "1.15");
    }

    /**
     * These are codes, not bit flags. Systems | Versions is 1, which means Versions, not
     * SystemsVersions. In every switch below, any value outside 0..6 falls to the default branch.
     */
    public static final int Systems = 0;
    public static final int Versions = 1;
    public static final int Features = 2;
    public static final int SystemsFeatures = 3;
    public static final int SystemsVersions = 4;
    public static final int VersionsFeatures = 5;
    public static final int All = 6;

    /**
     * Returns the number of characters required to represent this StaticAffinity
     *
     * @return int number of characters
     */
    public static int length() {
        return StaticAffinity_LENGTH;
    }

    /**
     * Returns the number of characters in the System section of a StaticAffinity
     *
     * @return int number of characters
     */
    public static int systemLength() {
        return StaticAffinity_SYSTEM_LENGTH;
    }

    /**
     * Returns the number of characters in the Version section of a StaticAffinity
     *
     * @return int number of characters
     */
    public static int versionLength() {
        return StaticAffinity_VERSION_LENGTH;
    }

    /**
     * Returns the number of characters in the Feature section of a StaticAffinity
     *
     * @return int number of characters
     */
    public static int featuresLength() {
        return StaticAffinity_FEATURES_LENGTH;
    }

    /**
     * Returns the number of bits that an ASCII char will encode
     *
     * @return int number of bits
     */
    public static int bitsPerChar() {
        return BITS_PER_CHAR;
    }

    // Number of "chars" to represent StaticAffinity in readable form (43)
    private static final int StaticAffinity_SYSTEM_LENGTH = 32;
    private static final int StaticAffinity_VERSION_LENGTH = 2;
    private static final int StaticAffinity_FEATURES_LENGTH = 9;
    /**
     * 32 + 2 + 9 = 43 chars. At 6 bits each, the sections span bits 0..191, 192..203 and 204..257,
     * 258 bits in all.
     */
    private static final int StaticAffinity_LENGTH = StaticAffinity_SYSTEM_LENGTH
            + StaticAffinity_VERSION_LENGTH + StaticAffinity_FEATURES_LENGTH;

    // Number of bits that are produced per char of StaticAffinity string
    protected static final int BITS_PER_CHAR = 6;

    // Number of bits to represent each section
    protected static final int SYSTEM_BITS = StaticAffinity_SYSTEM_LENGTH
            * BITS_PER_CHAR;
    protected static final int VERSION_BITS = StaticAffinity_VERSION_LENGTH
            * BITS_PER_CHAR;
    protected static final int FEATURE_BITS = StaticAffinity_FEATURES_LENGTH
            * BITS_PER_CHAR;
    protected static final int StaticAffinity_BITS = StaticAffinity_LENGTH
            * BITS_PER_CHAR;

    // Starting bit position of each section within internal bitmap
    protected static final int START_OF_SYSTEM_BITS = 0;
    protected static final int START_OF_VERSION_BITS = START_OF_SYSTEM_BITS
            + SYSTEM_BITS;
    protected static final int START_OF_FEATURE_BITS = START_OF_VERSION_BITS
            + VERSION_BITS;

    // Maps chars to bit patterns: the index of a char is its 6-bit value
    protected static final String _charValues = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#";
    /**
     * Checked only when a char is not in _charValues. Each of these chars decodes to its index
     * here, so '.', '_', '%', '&' and ' ' give 0 through 4, the same bits as '0' through '4'.
     * toString writes them back as those digits, not as the original chars.
     */
    protected static final String _extraCharValues = "._%& ";

    /**
     * Reference values for the whole-bitmap tests in allClear, matchSubset and allSet. _allOnes
     * has exactly bits 0..257 set.
     */
    private static final BitSet _allZeros = new BitSet(StaticAffinity_BITS);
    private static final BitSet _allOnes = new BitSet(StaticAffinity_BITS);
    static {
        for(int i = 0; i < StaticAffinity_BITS; i++)
            _allOnes.set(i);
    }

    private static final int _lastBit = StaticAffinity_SYSTEM_LENGTH;

    protected BitSet _bits;

    /**
     * Returns whether the passed in affinity string is valid.
     *
     * @param aff string representation of an affinity
     *
     * @return boolean if the affinity string is valid
     */
    public static boolean isValid(String aff) {
        try {
            // Any illegal char in the first 43 gives false. Strings of any other length still
            // count as valid if those chars are legal.
            toBits(aff);
        } catch (AffinityException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the version portion of an affinity string
     *
     * @param affinity
     *            the base affinity
     *
     * @return String version identifier
     */
    public static String getVersionString(StaticAffinity affinity) {
        String method = "getVersionString(StaticAffinity)";
        Function javaLogger = unit.entry(entryOf.Public, method);
        String affinity_string = affinity.toString();
        // toString always yields 43 chars, so chars 32 and 33, the two version chars, are always
        // present.
        return (String) javaLogger.exitFunction(affinity_string.substring(32, 32 + 2));
    }

    protected BitSet getFeatureBits() {
        BitSet temp = new BitSet(StaticAffinity_BITS);
        // Copies only bits 204..257; the system and version sections stay clear in the result.
        for (int i = START_OF_FEATURE_BITS; i < StaticAffinity_BITS; i++)
            if (_bits.get(i))
                temp.set(i);
        return temp;
    }

    /**
     * Checks whether one Affinity has a higher version number than the other.
     *
     * @param affinity1 the first affinity to compare
     * @param affinity2 the second affinity to compare
     *
     * @return boolean whether the 1st affinity is newer than the 2nd one
     */
    public static boolean isVersionGreaterThan(StaticAffinity affinity1, StaticAffinity affinity2) {
        String method = "isVersionGreaterThan(StaticAffinity, StaticAffinity)";
        Function javaLogger = unit.entry(entryOf.Public, method);
        boolean result = false;
        // Two affinities with no version bits both read as version 1, so neither is greater.
        if (affinity1.getVersionNumber() > affinity2.getVersionNumber())
            result = true;

        return javaLogger.exitFunction(result);
    }

    /**
     * Creates a new StaticAffinity with bits all cleared, except for the ones implied
     * by the argument.
     *
     * @param aff
     *            the Affinity
     *            (StaticAffinity_LENGTH chars)
     *
     * @throws AffinityException if the argument is null or otherwise illegal.
     *
     */
    public StaticAffinity(String aff) throws AffinityException {
        // Checked here so that null fails with AffinityException instead of the
        // NullPointerException toBits would raise.
        if (aff == null)
            throw new AffinityException(
                    "Null argument to Affinity(String) constructor");

        _bits = toBits(aff);
    }



    public static String emptyAffStr() {
        StringBuffer emptyAffStr = new StringBuffer();
        // Covers only the 32 system chars. When this string is parsed, the version and feature
        // bits stay clear.
        for (int i = 0; i < systemLength(); i++)
            emptyAffStr.append(' ');

        return emptyAffStr.toString();
    }

    /**
     * Creates a new StaticAffinity with all bits cleared.
     */
    public StaticAffinity() {
        _bits = new BitSet(StaticAffinity_BITS);
    }

    /**
     * Creates a new StaticAffinity with an existing <code>BitSet</code>
     * 
     * @param bitset
     *        the bit pattern.
     */
    protected StaticAffinity(BitSet bitset) {
        _bits = (BitSet) bitset.clone();
    }

    /**
     * Create a StaticAffinity that is a copy of the specified one.
     * 
     */
    public StaticAffinity(StaticAffinity affinity) {
        _bits = (BitSet) affinity._bits.clone();
    }

    /**
     * Creates a clone of this StaticAffinity.
     * 
     *
     */
    @Override
    public Object clone() {
        // Builds a StaticAffinity instead of calling super.clone, so a subclass instance clones to
        // a plain StaticAffinity.
        return new StaticAffinity(_bits);
    }

    /**
     * Returns a hashcode for this StaticAffinity. The hashcode depends on all
     * bits currently set. Therefore, the hashcode may vary if the bits pattern
     * changes.
     * 
     * @return the hashcode for this object 
     */
    @Override
    public int hashCode() {
        return _bits.hashCode();
    }


    /**
     * Returns the value of the bit at specified position.
     * 
     * @param pos
     *        the position in the bitmap.
     *
     * @return the value of the bit at the specified position.
     */
    public boolean get(int pos) {
        return _bits.get(pos);
    }

    /**
     * Sets a version bit
     *
     * @param version the major version number
     *
     */
    public void setVersionBit(int version) {
        if (version > 0 && version <= VERSION_BITS) {
            // Version 1 maps to bit 203, the last version bit, and version 12 maps to bit 192, the
            // first. Values outside 1..12 set nothing.
            int bitset = START_OF_FEATURE_BITS - version;
            _bits.set(bitset);
        }
    }

    /**
     * Gets the single version number that is encoded by the "thermometer" style encoding of versions
     *
     * @return the major version number encoded here
     */
    public int getVersionNumber() {
        String method = "getVersionNumber()";
        Function javaLogger = unit.entry(entryOf.Public, method);
        int versionNumber = 0;

        // Without this guard an empty version section would run the scan to the end and report 12
        // instead of falling through to the default of 1.
        if (!allClear(Versions)) {
            int offset = START_OF_FEATURE_BITS;
            // Scans from the last version bit (203) down to the first (192), counting one per step
            // until it meets a set bit. After setVersionNumber(3), bits 192..201 are set, so the
            // scan passes 203 and 202 and stops at 201 with a count of 3.
            for (int i = offset - 1; i >= START_OF_VERSION_BITS; i--) {
                versionNumber++;
                if (get(i))
                    break;
            }
        }

        // No version bit set: default to version 1
        if (versionNumber == 0)
            versionNumber = 1;

        return javaLogger.exitFunction(versionNumber);
    }


    /**
     * Clears the version bits and sets them "thermometer" style from the given
     * version up to the last version bit.
     * @param version     the major version number
     */
    public void setVersionNumber(int version) {
        clearAllVersions();

        int versionNum = version;

        // Sets the bits for every version from the given one up to 12, so a lower version fills
        // more bits. A version of 0 or less sets the whole section and reads back as 1. A version
        // above 12 sets nothing and also reads back as 1.
        for (int i = versionNum; i <= VERSION_BITS; i++) {
            setVersionBit(i);
        }
    }




    /**
     * Performs a logical AND of this target bit set with the argument bit set.
     * This bit set is modified so that each bit in it has the value true if and
     * only if it both initially had the value true and the corresponding bit in
     * the bit set argument also had the value true.
     * 
     * @param affinity
     *        a bit set.
     */
    public StaticAffinity and(StaticAffinity affinity) {
        // Changes this affinity in place and returns it for chaining; only _bits of this object is
        // written.
        _bits.and(affinity._bits);
        return this;
    }

    // Version of and that takes a bitset internal only method
    protected StaticAffinity and(BitSet bitset) {
        _bits.and(bitset);
        return this;
    }

    /**
     * Performs a logical OR of this bit set with the bit set argument. This
     * bitSet is modified so that a bit in it has the value true if and only if
     * it either already had the value true or the corresponding bit in the bit
     * set argument has the value true.
     * 
     * @param affinity
     *        a bit set.
     */
    public StaticAffinity or(StaticAffinity affinity) {
        _bits.or(affinity._bits);
        return this;
    }

    // Version of or that takes a bitset internal only method
    protected StaticAffinity or(BitSet bitset) {
        _bits.or(bitset);
        return this;
    }

    /**
     * Performs a logical XOR of this bit set with the bit set argument. This
     * bit set is modified so that a bit in it has the value true if and only if
     * one of the following statements holds:
     * <ul>
     * <li>The bit initially has the value true, and the corresponding bit in the
     * argument has the value false.
     * <li>The bit initially has the value false, and the corresponding bit in
     * the argument has the value true.
     * </ul>
     * <p>
     * NOTE: This method should not be used to determine subsets of affinities.
     * 
     * @param affinity
     *        a bit set.
     */
    public StaticAffinity xor(StaticAffinity affinity) {
        _bits.xor(affinity._bits);
        return this;
    }

    // Version of xor that takes a bitset internal only method
    protected StaticAffinity xor(BitSet bitset) {
        _bits.xor(bitset);
        return this;
    }

    /**
     * Compares this object against the specified object. The result is
     * <code>true</code> if and only if the argument is not <code>null</code>
     * and is a <code>StaticAffinity</code> object that has exactly the same
     * set of bits set to <code>true</code> as this bit set. That is, for every
     * non-negative integer <code>bitIndex</code>,
     * <code>get(bitIndex).equals(((Affinity)obj).get(bitIndex))</code> has
     * the value <code>true</code> and vice-versa.
     * 
     * @param obj
     *        the object to compare with or a <code>BitSet</code>.
     */
    @Override
    public boolean equals(Object obj) {
        // A raw BitSet is also accepted here, but BitSet.equals returns false for a
        // StaticAffinity, so that comparison holds in one direction only. BitSet equality compares
        // set bits and ignores the allocated size.
        if (obj instanceof StaticAffinity)
            return _bits.equals(((StaticAffinity) obj)._bits);
        else if (obj instanceof BitSet)
            return _bits.equals((BitSet) obj);
        return false;
    }

    /**
     * Determines whether this Affinity and the Affinity argument have at least
     * one set bit in common.
     *
     * @param aff
     *            the Affinity
     */
    public boolean matchSubset(StaticAffinity aff) {
        BitSet temp = (BitSet) _bits.clone();
        temp.and(aff._bits);
        // The intersection spans all three sections, so a shared version or feature bit counts as
        // a match too.
        return !temp.equals(_allZeros);
    }

    /**
     * Returns a string representation of this object.
     * 
     */
    @Override
    public String toString() {

        return bitsToString(_bits, StaticAffinity_LENGTH);
    }

    // Takes a bitset and converts it to a string with len number of chars
    protected String bitsToString(BitSet bits, int len) {
        StringBuffer sb = new StringBuffer(len);
        int bIndex = 0;
        for (int cCount = 0; cCount < len; cCount++) {
            int bPat = 0;
            for (int bCount = 0; bCount < BITS_PER_CHAR; bCount++) {
                bPat <<= 1;
                if (bits.get(bIndex + bCount))
                    bPat |= 1;
            }
            // bPat is at most 63, so it always indexes within the 64 chars of _charValues. The
            // extra chars are never produced.
            sb.append(_charValues.charAt(bPat));
            bIndex += BITS_PER_CHAR;
        }
        return sb.toString();
    }

    // Utility routine to convert String into BitSet.
    protected static BitSet toBits(String affinity) throws AffinityException {
        int bIndex = 0, bVal;
        char aChar;
        BitSet bits = new BitSet(StaticAffinity_BITS);

        // A null argument is dereferenced here, so it raises NullPointerException rather than
        // AffinityException, and isValid does not catch that.
        int len = affinity.length();
        // Chars past the 43rd are dropped without being checked. A shorter string leaves the
        // remaining bits clear.
        if (len > StaticAffinity_LENGTH)
            len = StaticAffinity_LENGTH;

        for (int cCount = 0; cCount < len; cCount++) {
            aChar = affinity.charAt(cCount);
            bVal = _charValues.indexOf(aChar);
            if (bVal == -1) {
                bVal = _extraCharValues.indexOf(aChar);
            }
            if (bVal == -1) {
                throw new AffinityException("Illegal character '" + aChar
                        + "' at pos " + new Integer(cCount)
                        + " in StaticAffinity: " + affinity);
            }
            // Bits are stored most significant first. 'A' has value 10 (001010), so at position 0
            // it sets bits 2 and 4, and at position 1 it sets bits 8 and 10.
            for (int bCount = 0; bCount < BITS_PER_CHAR; bCount++, bVal <<= 1, bIndex++) {
                if ((bVal & 1 << (BITS_PER_CHAR - 1)) != 0) {
                    bits.set(bIndex);
                }
            }
        }
        return bits;
    }

    /**
     * Returns true if the set bits in this StaticAffinity are a subset of the specified
     * StaticAffinity within the Systems section.
     *
     * @param arg The Affinity under question
     *
     * @return boolean True if this StaticAffinity is contained in the other
     */
    public boolean properSetOf(StaticAffinity arg) {
        return properSetOf(arg, Systems);
    }

    /**
     * Returns true if the set bits in this StaticAffinity are a subset of the specified
     * StaticAffinity within the sections indicated.
     *
     * Computed by clearing the sections not indicated in copies of both affinities,
     * then checking that their "and" equals the copy of this StaticAffinity.
     *
     * @param arg The Affinity under question
     * @param sections The sections to compare
     *
     * @return boolean True if this StaticAffinity is contained in the other
     */
    public boolean properSetOf(StaticAffinity arg, int sections) {
        StaticAffinity aff = new StaticAffinity(arg);
        StaticAffinity thisAff = new StaticAffinity(this);

        switch (sections) {
            case Systems:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case Features:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case Versions:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case SystemsFeatures:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case VersionsFeatures:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                break;
            case SystemsVersions:
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            default:
                // All and unrecognised codes clear nothing, so the test then covers all three
                // sections.
                ;
        }

        // Works on copies so neither original changes. This is the subset test: this AND arg
        // equals this within the kept sections.
        StaticAffinity and = new StaticAffinity(thisAff).and(aff);
        return (and.equals(thisAff));
    }

    /**
     * Returns true if the set bits in the StaticAffinity intersect with the specified
     * StaticAffinity within the Systems section.
     *
     * @param arg The StaticAffinity under question
     *
     * @return boolean True if both have a set bit in common
     */
    public boolean intersectsWith(StaticAffinity arg) {
        return intersectsWith(arg, Systems);
    }

    /**
     * Returns true if the set bits in the StaticAffinity intersect with the specified
     * StaticAffinity within the sections indicated.
     *
     * @param arg The StaticAffinity under question
     * @param sections The sections to compare
     *
     * @return boolean True if both have a set bit in common
     */
    public boolean intersectsWith(StaticAffinity arg, int sections) {
        StaticAffinity aff = new StaticAffinity(arg);
        StaticAffinity thisAff = new StaticAffinity(this);

        switch (sections) {
            case Systems:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case Features:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case Versions:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case SystemsFeatures:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case VersionsFeatures:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                break;
            case SystemsVersions:
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            default:
                ;
        }

        StaticAffinity and = new StaticAffinity(thisAff).and(aff);
        // For an unrecognised code nothing is cleared above, and allClear of that code returns
        // true, so the result is always false. For All, the whole bitmap is tested.
        return (!and.allClear(sections));
    }

    /**
     * Returns true if the set bits in the StaticAffinity are a superset of the specified
     * StaticAffinity within the Systems section.
     *
     * @param arg The StaticAffinity under question
     *
     * @return boolean True if the other StaticAffinity is contained in this one
     */
     public boolean superSetOf(StaticAffinity arg) {
        return superSetOf(arg, Systems);
    }

    /**
     * Returns true if the set bits in the StaticAffinity are a superset of the specified
     * StaticAffinity within the sections indicated.
     *
     * Computed by clearing the sections not indicated in copies of both affinities,
     * then checking that their "and" equals the copy of the other StaticAffinity.
     *
     * @param arg The StaticAffinity under question
     * @param sections The sections to compare
     *
     * @return boolean True if the other StaticAffinity is contained in this one
     */
     public boolean superSetOf(StaticAffinity arg, int sections) {
        StaticAffinity aff = new StaticAffinity(arg);
        StaticAffinity thisAff = new StaticAffinity(this);

        switch (sections) {
            case Systems:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case Features:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case Versions:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            case SystemsFeatures:
                aff.clearAllVersions();
                thisAff.clearAllVersions();
                break;
            case VersionsFeatures:
                aff.clearAllSystems();
                thisAff.clearAllSystems();
                break;
            case SystemsVersions:
                aff.clearAllFeatures();
                thisAff.clearAllFeatures();
                break;
            default:
                ;
        }

        StaticAffinity and = new StaticAffinity(thisAff).and(aff);
        // Superset test: this AND arg equals arg within the kept sections.
        return (and.equals(aff));
    }


    /**
     * Sets all system bits to the value false; same as clearAll(Systems).
     * 
     */
    public void clearAll() {
        // Clears only the system section, not the whole bitmap.
        clearAll(Systems);
    }

    /**
     * Sets all bits in the specified sections to the value false; All clears
     * every section.
     */
    public void clearAll(int sections) {
        // Unrecognised codes clear nothing.
        switch (sections) {
            case Systems:
                clearAllSystems();
                break;
            case Features:
                clearAllFeatures();
                break;
            case Versions:
                clearAllVersions();
                break;
            case SystemsFeatures:
                clearAllSystems();
                clearAllFeatures();
                break;
            case VersionsFeatures:
                clearAllVersions();
                clearAllFeatures();
                break;
            case SystemsVersions:
                clearAllSystems();
                clearAllVersions();
                break;
            case All:
                clearAllSystems();
                clearAllVersions();
                clearAllFeatures();
                break;
            default:
                ;
        }
    }

    /*
     * Returns true if all system bits are clear.
     *
     * @return boolean true if the system bits are cleared
     */
    public boolean allClear() {
        return allClear(Systems);
    }

    /*
     * Returns true if all bits of the given sections are clear.
     *
     * sections  The set of sections to be tested.
     *
     * @return boolean true if the sections of affinity are cleared
     */
    public boolean allClear(int sections) {
        StaticAffinity tempAffinity = new StaticAffinity();
        StaticAffinity thisAff = new StaticAffinity(this);

        // The mask holds the sections being tested. An unrecognised code leaves it empty, and the
        // result is then always true.
        switch (sections) {
            case Systems:
                tempAffinity.setAllSystems();
                break;
            case Features:
                tempAffinity.setAllFeatures();
                break;
            case Versions:
                tempAffinity.setAllVersions();
                break;
            case SystemsFeatures:
                tempAffinity.setAllSystems();
                tempAffinity.setAllFeatures();
                break;
            case VersionsFeatures:
                tempAffinity.setAllVersions();
                tempAffinity.setAllFeatures();
                break;
            case SystemsVersions:
                tempAffinity.setAllSystems();
                tempAffinity.setAllVersions();
                break;
            case All:
                tempAffinity.setAll(All);
                break;
            default:
                ;
        }
        
        BitSet temp = (BitSet)thisAff._bits.clone();
        temp.and(tempAffinity._bits);
        
        if(temp.equals(_allZeros))
            return true;

        return false;
    }

    /**
     * Sets all system bits to 1; same as setAll(Systems).
     * 
     */
    public void setAll() {
        setAll(Systems);
    }

    /**
     * Sets all bits in the specified sections to the value true; All sets
     * every section.
     */
    public void setAll(int sections) {
        switch (sections) {
            case Systems:
                setAllSystems();
                break;
            case Features:
                setAllFeatures();
                break;
            case Versions:
                setAllVersions();
                break;
            case SystemsFeatures:
                setAllSystems();
                setAllFeatures();
                break;
            case VersionsFeatures:
                setAllVersions();
                setAllFeatures();
                break;
            case SystemsVersions:
                setAllSystems();
                setAllVersions();
                break;
            case All:
                setAllSystems();
                setAllVersions();
                setAllFeatures();
                break;
            default:
                ;
        }
    }

    /**
     * Returns true if all system bits are set.
     *
     * @return boolean True if all system bits are set
     */
    public boolean allSet() {
        return allSet(Systems);
    }

    /**
     * Returns true if all bits of the given sections are set.
     *
     * @return boolean True if all bits of the sections are set
     */
    public boolean allSet(int sections) {
        StaticAffinity tempAffinity = new StaticAffinity();
        StaticAffinity thisAff = new StaticAffinity(this);

        // The mask holds the sections that are NOT tested. ORing it in forces them to one, so only
        // the tested sections decide the comparison against all 258 ones. All and unrecognised
        // codes leave the mask empty, so every bit must be set.
        switch (sections) {
            case Systems:
                tempAffinity.setAllVersions();
                tempAffinity.setAllFeatures();
                break;
            case Features:
                tempAffinity.setAllSystems();
                tempAffinity.setAllVersions();
                break;
            case Versions:
                tempAffinity.setAllSystems();
                tempAffinity.setAllFeatures();
                break;
            case SystemsFeatures:
                tempAffinity.setAllVersions();
                break;
            case VersionsFeatures:
                tempAffinity.setAllSystems();
                break;
            case SystemsVersions:
                tempAffinity.setAllFeatures();
                break;
            case All:
                tempAffinity.clearAll(All);
                break;
            default:
                ;
        }
        
        BitSet temp = (BitSet)thisAff._bits.clone();
        temp.or(tempAffinity._bits);
        
        if(temp.equals(_allOnes))
            return true;

        return false;
    }

    /**
     * Sets all system bits to 0, but leaves other section bits as they are.
     * 
     */
    public void clearAllSystems() {
        for (int i = START_OF_SYSTEM_BITS; i < START_OF_VERSION_BITS; i++) {
            _bits.clear(i);
        }
    }

    /**
     * Sets all system bits to 1, but leaves other section bits as they are.
     * 
     */
    public void setAllSystems() {
        for (int i = START_OF_SYSTEM_BITS; i < START_OF_VERSION_BITS; i++) {
            _bits.set(i);
        }
    }

    /**
     * Sets all version bits to 0, but leaves other section bits as they are.
     * 
     */
    public void clearAllVersions() {
        for (int i = START_OF_VERSION_BITS; i < START_OF_FEATURE_BITS; i++) {
            _bits.clear(i);
        }
    }

    /**
     * Sets all version bits to 1, but leaves other section bits as they are.
     * 
     */
    public void setAllVersions() {
        for (int i = START_OF_VERSION_BITS; i < START_OF_FEATURE_BITS; i++) {
            _bits.set(i);
        }
    }

    /**
     * Sets all feature bits to 0, but leaves other section bits as they are.
     * 
     */
    public void clearAllFeatures() {
        for (int i = START_OF_FEATURE_BITS; i < StaticAffinity_BITS; i++) {
            _bits.clear(i);
        }
    }

    /**
     * Sets all feature bits to 1, but leaves other section bits as they are.
     * 
     */
    public void setAllFeatures() {
        for (int i = START_OF_FEATURE_BITS; i < StaticAffinity_BITS; i++) {
            _bits.set(i);
        }
    }

    /**
     * Returns a subset of this affinity, namely the feature portion.
     * 
     * @return A new affinity with just this affinity's features.
     */
    public StaticAffinity s_features() {
        // The mask holds only feature bits, so the and keeps this affinity's features and drops
        // the other sections.
        StaticAffinity tempA = new Affinity();
        tempA.setAllFeatures();
        return new Affinity(this).and(tempA);
    }

    /**
     * Returns a subset of this affinity, namely the version portion.
     * 
     * @return A new affinity with just this affinity's versions.
     */
    public StaticAffinity s_versions() {
        StaticAffinity tempA = new Affinity();
        tempA.setAllVersions();
        return new Affinity(this).and(tempA);
    }

    /**
     * Returns a subset of this affinity, namely the system portion.
     * 
     * @return A new affinity with just this affinity's systems.
     */
    public StaticAffinity s_systems() {
        StaticAffinity tempA = new Affinity();
        tempA.setAllSystems();
        return new Affinity(this).and(tempA);
    }


}
