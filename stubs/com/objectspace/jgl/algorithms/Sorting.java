// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.adapters.VectorIterator;
import java.util.Collections;

public class Sorting
{
    /** Sorts the range [first, last) of one vector by the predicate. */
    public static void sort(VectorIterator first, VectorIterator last, BinaryPredicate predicate)
    {
        Collections.sort(first.vector().subList(first.index(), last.index()),
                         (a, b) -> predicate.execute(a, b) ? -1 : (predicate.execute(b, a) ? 1 : 0));
    }
}
