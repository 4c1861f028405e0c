package candle.kjr.util;

/**
 * The feature masks: for each feature bit (the extended features first, then
 * the base features, as Affinity numbers them), the affinity string whose only
 * set bit is that feature's bit.
 */
public class Feature
{
    private static final int EXT_FEATURE_BITS = 8 * 6;
    private static final int FEATURE_BITS = 54;

    public static String[] featuresList = new String[EXT_FEATURE_BITS + FEATURE_BITS];

    static
    {
        int bitsPerChar = StaticAffinity.bitsPerChar();
        int extendedStart = (StaticAffinity.systemLength() - EXT_FEATURE_BITS / bitsPerChar) * bitsPerChar;
        int baseStart = (StaticAffinity.length() - StaticAffinity.featuresLength()) * bitsPerChar;
        for (int i = 0; i < featuresList.length; i++) {
            int bit = (i < EXT_FEATURE_BITS) ? extendedStart + i : baseStart + i - EXT_FEATURE_BITS;
            StringBuffer s = new StringBuffer();
            for (int c = 0; c < StaticAffinity.length(); c++)
                s.append(StaticAffinity._charValues.charAt(0));
            s.setCharAt(bit / bitsPerChar,
                        StaticAffinity._charValues.charAt(1 << (bitsPerChar - 1 - bit % bitsPerChar)));
            featuresList[i] = s.toString();
        }
    }
}
