// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

public class LessString implements BinaryPredicate
{
    public boolean execute(Object first, Object second)
    {
        return first.toString().compareTo(second.toString()) < 0;
    }
}
