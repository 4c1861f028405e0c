/*
 * Wraps an int as a version for the Versioned interface and ranks another Integer against it with
 * fixed codes instead of a signed difference.
 */
package candle.kjr.util;

/**
 *   Wrapper for an Integer for providing version comparison support to
 *   <code>Versioned</code> interface. 
 */
public class IntegerVersion implements Versioned
{
    public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
    private Integer version;
    static final long serialVersionUID = 262144L;

    private IntegerVersion()
    {
    }

    public IntegerVersion(int i)
    {
        version = new Integer(i);
    }

    public Object getVersion()
    {
        return version;
    }

    /**
     * Returns 1 when this version is lower than the argument, 2 when equal, 3 when higher, and -1
     * for any non-Integer; for example, version 4 against 7 gives 1.
     */
    public int compareVersion(Object object)
    {
        int answer;
        if (object instanceof Integer)
        {
            int i = ((Integer) object).intValue();
            // The Integer field is unboxed for each comparison.
            if (version < i)
                answer = 1;
            else if (version == i)
                answer = 2;
            else if (version > i)
                answer = 3;
            else
                answer = -1;
        }
        else
        {
            answer = -1;
        }
        return answer;
    }
}
