// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

public interface BinaryPredicate
{
    /** True when first sorts before second. */
    boolean execute(Object first, Object second);
}
