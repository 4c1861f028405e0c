/*
 * Tests Affinity strings against a host application map loaded once in @BeforeClass. The map's
 * keys are the 32-character static prefixes, dynamic ids beginning with % and a class id beginning
 * with &. A symbol table maps names to affinity strings, and a dynamic-to-static table is filled
 * only for UNIX. The later tests cover parsing, the bitwise operations on static strings, section
 * filters, feature bits, map lookups, comparisons between dynamic ids, mixed static and dynamic
 * values, and setting or clearing whole sections. One test adds to the shared symbol table and
 * removes the entry again in a finally block, so the change can't leak into other tests.
 */
package candle.kjr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.objectspace.jgl.SList;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Affinity strings, static and dynamic, with the application map a host loads. */
public class AffinityTest
{
    // 43 characters: 24 system, 8 extended features, 2 version, 9 features
    static final String UNIX    = "0000000000000000000000010000000000000000000";
    static final String WINDOWS = "0000000000000000000000020000000000000000000";
    static final String BOTH    = "0000000000000000000000030000000000000000000";
    /**
     * This differs from UNIX only in the version section: the digit 2 falls in characters 32 and
     * 33, after the 24 system and 8 extended-feature characters.
     */
    static final String UNIX_V2 = "0000000000000000000000010000000002000000000";
    static final String Z_OS    = "0000000000000000000000040000000000000000000";   // mapped without a dynamic id

    /**
     * The list order is id, name, class members, dynamic id, symbol. The lookups in
     * applicationMapLookups show the map read back in this order, so reordering the pushes breaks
     * them.
     */
    static SList entry(String id, String name, String[] members, String dynamicId, String symbol)
    {
        SList list = new SList();
        list.pushBack(id);
        list.pushBack(name);
        list.pushBack(members);
        list.pushBack(dynamicId);
        list.pushBack(symbol);
        return list;
    }

    static final Hashtable symbols = new Hashtable();

    /** The map as the host application hands it in. */
    @BeforeClass
    public static void loadTheHostsApplicationMap()
    {
        Hashtable affMap = new Hashtable();
        Hashtable dynamicToStatic = new Hashtable();
        // Static keys are the first 32 characters, the system and extended-feature sections. That
        // lets a string that differs only in version or features still find its application.
        affMap.put(UNIX.substring(0, 32), entry("ux", "UNIX OS", null, "%IBM.UNIX", "AFF_UNIX"));
        affMap.put(WINDOWS.substring(0, 32), entry("nt", "Windows OS", null, "%IBM.WINDOWS", "AFF_NT"));
        // Z OS has no dynamic id, so it can be found only through its static key.
        affMap.put(Z_OS.substring(0, 32), entry("zz", "Z OS", null, null, "AFF_Z"));
        affMap.put("%IBM.UNIX", entry("ux", "UNIX OS", null, "%IBM.UNIX", "AFF_UNIX"));
        affMap.put("%IBM.WINDOWS", entry("nt", "Windows OS", null, "%IBM.WINDOWS", "AFF_NT"));
        // A class id is a dynamic id starting with &, whose members are listed in the third slot.
        affMap.put("&IBM.ALL_OS", entry("os", "All OS", new String[] { "%IBM.UNIX", "%IBM.WINDOWS" }, null, "AFF_OS"));
        symbols.put("AFF_UNIX", UNIX);
        symbols.put("AFF_NT", WINDOWS);
        dynamicToStatic.put("%IBM.UNIX", UNIX.substring(0, 32));
        Affinity.loadApplicationMap(affMap, symbols, dynamicToStatic);
    }

    @Test
    public void stringsAreParsedAndValidated() throws Exception
    {
        assertTrue(Affinity.isValid(UNIX));
        assertTrue(new Affinity(UNIX).isStatic());
        assertTrue(new Affinity("%IBM.UNIX").isDynamic());
        assertTrue(new Affinity("&IBM.ALL_OS").isDynamicClass());
        assertEquals(UNIX, new Affinity(UNIX).toString());
        try {
            new Affinity("0000!");
            fail();
        }
        catch (AffinityException e) {
            // The error names the bad character and its 0-based position: index 4 in "0000!".
            assertTrue(e.getMessage(), e.getMessage().contains("'!' at pos 4"));
        }
    }

    @Test
    public void staticAffinitiesCombineAndCompare() throws Exception
    {
        Affinity unix = new Affinity(UNIX);
        assertEquals(BOTH, ((Affinity) unix.clone()).or(new Affinity(WINDOWS)).toString());
        assertEquals(UNIX, ((Affinity) new Affinity(BOTH).clone()).and(unix).toString());
        // With 3 xor 1 giving 2, only the WINDOWS digit remains.
        assertEquals(WINDOWS, ((Affinity) new Affinity(BOTH).clone()).xor(unix).toString());
        assertEquals(BOTH, unix.toString().replace('1', '3'));   // the operations left the original alone
        assertTrue(unix.properSetOf(new Affinity(BOTH)));
        assertTrue(new Affinity(BOTH).superSetOf(unix));
        assertFalse(unix.intersectsWith(new Affinity(WINDOWS)));
        assertTrue(unix.equals(new Affinity(UNIX)));
    }

    @Test
    public void sectionFiltersLimitTheComparison() throws Exception
    {
        Affinity unix = new Affinity(UNIX);
        Affinity unixV2 = new Affinity(UNIX_V2);
        assertFalse(unix.equals(unixV2));
        assertEquals(2, unixV2.getVersionNumber());
        StaticAffinity staticUnix = unix;
        // The Systems filter compares the system section alone, where both strings hold the same
        // digit. Versions 0 and 2 then fail under All and under Versions.
        assertTrue(unixV2.properSetOf(staticUnix, StaticAffinity.Systems));
        assertFalse(unixV2.properSetOf(staticUnix, StaticAffinity.All));
        assertFalse(unixV2.properSetOf(staticUnix, StaticAffinity.Versions));
        assertTrue(unixV2.intersectsWith(staticUnix, StaticAffinity.Systems));
        assertFalse(unixV2.intersectsWith(staticUnix, StaticAffinity.Versions));
    }

    @Test
    public void sectionFiltersThroughAffinityItself() throws Exception
    {
        Affinity unix = new Affinity(UNIX);
        Affinity unixV2 = new Affinity(UNIX_V2);
        assertFalse(unixV2.properSetOf(unix, StaticAffinity.Versions));
        assertFalse(unix.superSetOf(unixV2, StaticAffinity.Versions));
        assertFalse(unixV2.intersectsWith(unix, StaticAffinity.Versions));
        // Version 2 against version 2 intersects under the Versions filter, while version 2
        // against version 0 does not.
        assertTrue(unixV2.intersectsWith(new Affinity(UNIX_V2), StaticAffinity.Versions));

        Affinity dynamicV2 = new Affinity("%IBM.UNIX");
        dynamicV2.setVersion(2);
        // setVersion gives a dynamic affinity a version too, which the Versions filter then
        // compares.
        assertTrue(dynamicV2.intersectsWith(dynamicV2, StaticAffinity.Versions));
    }

    @Test
    public void featureBitsAreTestedThroughTheFeatureTable() throws Exception
    {
        // The table has 102 entries, indexes 0 to 101. Each entry is an affinity string with just
        // that feature set, as the checks on neighbouring features show.
        assertEquals(102, Feature.featuresList.length);
        Affinity withFeature3 = new Affinity(Feature.featuresList[3]);
        assertTrue(withFeature3.isFeatureSupported(3));
        assertFalse(withFeature3.isFeatureSupported(4));
        Affinity withLastFeature = new Affinity(Feature.featuresList[101]);
        assertTrue(withLastFeature.isFeatureSupported(101));
        assertFalse(new Affinity(UNIX).isFeatureSupported(101));
        // Built from the full system string of a dynamic id plus a literal tail of version and
        // feature characters. The test expects feature 50 to be set and 51 not.
        Affinity dynamicWith50 = new Affinity(Affinity.fullSystemString("%IBM.UNIX") + "0000000000" + "800000000");
        assertTrue(dynamicWith50.isFeatureSupported(50));
        assertFalse(dynamicWith50.isFeatureSupported(51));
    }

    @Test
    public void applicationMapLookups() throws Exception
    {
        assertEquals("UNIX OS", Affinity.getApplicationName(UNIX));
        assertEquals("nt", Affinity.getApplicationId(new Affinity(WINDOWS)));
        assertEquals("UNIX OS", Affinity.getApplicationName("%IBM.UNIX"));
        // An unmapped dynamic id gives Affinity.UnknownApp rather than null.
        assertEquals(Affinity.UnknownApp, Affinity.getApplicationName("%IBM.NOWHERE"));
        assertEquals("AFF_NT", Affinity.getAffinitySymbol(WINDOWS));
        assertEquals(UNIX, Affinity.getAffinityMask("AFF_UNIX").toString());
        assertEquals(UNIX.substring(0, 32), Affinity.getStaticFromDynamic("%IBM.UNIX"));
        assertEquals("%IBM.UNIX", Affinity.getDynamicAffinityId(UNIX));
        assertNull(Affinity.getStaticFromDynamic("%IBM.NOWHERE"));
        // The product ids come from the first slot of the map entry for the string's static key.
        assertArrayEquals(new String[] { "ux" }, new Affinity(UNIX).getProductIDs());
        assertArrayEquals(new String[] { "%IBM.UNIX", "%IBM.WINDOWS" }, Affinity.getAffinityClassMembers("&IBM.ALL_OS"));
    }

    @Test
    public void dynamicAffinitiesCompareBySystems() throws Exception
    {
        Affinity unix = new Affinity("%IBM.UNIX");
        assertTrue(unix.equals(new Affinity("%IBM.UNIX")));
        assertTrue(unix.properSetOf(new Affinity("%IBM.UNIX")));
        assertTrue(unix.superSetOf(new Affinity("%IBM.UNIX")));
        assertFalse(unix.intersectsWith(new Affinity("%IBM.WINDOWS")));
        assertFalse(unix.superSetOf(new Affinity("%IBM.WINDOWS")));
        // For dynamic ids the Versions and Features filters leave the result unchanged, because
        // neither value sets those sections.
        for (int filter : new int[] { StaticAffinity.Versions, StaticAffinity.Features }) {
            assertTrue(unix.properSetOf(new Affinity("%IBM.UNIX"), filter));
            assertTrue(unix.superSetOf(new Affinity("%IBM.UNIX"), filter));
            assertFalse(unix.intersectsWith(new Affinity("%IBM.WINDOWS"), filter));
        }

        Affinity allOs = new Affinity("&IBM.ALL_OS");
        // The class &IBM.ALL_OS contains its members, so it is a superset of %IBM.UNIX and
        // intersects %IBM.WINDOWS.
        assertTrue(allOs.superSetOf(unix));
        assertTrue(unix.properSetOf(allOs));
        assertTrue(allOs.intersectsWith(new Affinity("%IBM.WINDOWS")));
    }

    @Test
    public void staticAndDynamicMix() throws Exception
    {
        Affinity fromStatic = new Affinity(UNIX);
        Affinity dynamic = new Affinity("%IBM.UNIX");
        assertTrue(dynamic.intersectsWith(fromStatic));
        // A static string and the dynamic id mapped to it must compare as equal in both directions
        // of use.
        assertTrue(fromStatic.equals(dynamic));
        Affinity combined = ((Affinity) dynamic.clone()).or(new Affinity("%IBM.WINDOWS"));
        // Or-ing two different dynamic ids gives a combined affinity that still contains each
        // part.
        assertTrue(combined.isCombined());
        assertTrue(combined.superSetOf(dynamic));

        Affinity either = ((Affinity) dynamic.clone()).xor(new Affinity("%IBM.WINDOWS"));
        assertTrue(either.superSetOf(new Affinity("%IBM.WINDOWS")));
        // The digit 5 is 1 or 4: UNIX together with Z OS. It must still intersect the dynamic UNIX
        // id.
        assertTrue(new Affinity("0000000000000000000000050000000000000000000").intersectsWith(dynamic));   // UNIX and Z OS
    }

    @Test
    public void wholeAffinitiesSetAndCleared() throws Exception
    {
        Affinity v2 = new Affinity("%IBM.UNIX");
        v2.setVersion(2);
        v2.setAllFeatures();
        // Clearing All resets the version to 0 and clears every feature, even after setVersion and
        // setAllFeatures.
        v2.clearAll(StaticAffinity.All);
        assertEquals(0, v2.getVersion());
        assertTrue(v2.allClear(StaticAffinity.Features));
        symbols.put("AFF_GLOBAL", "&IBM.ALL_OS");            // a host whose map names the global affinity
        try {
            // setAll goes through the AFF_GLOBAL symbol added just above. The finally block
            // removes it again, because the table is shared with every other test in this class.
            v2.setAll(StaticAffinity.All);
            assertEquals(Affinity.MAX_VERSION, v2.getVersion());
            assertTrue(v2.allSet(StaticAffinity.Features));
        }
        finally {
            symbols.remove("AFF_GLOBAL");
        }

        Affinity fixed = new Affinity(UNIX_V2);
        fixed.clearAll(StaticAffinity.All);
        // Clearing a static string also empties its version section.
        assertTrue(fixed.allClear(StaticAffinity.Versions));
    }
}
