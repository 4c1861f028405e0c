// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.Enumeration;
import java.util.List;

public class SListIterator implements Enumeration
{
    private final List list;
    private int index;

    SListIterator(List list)
    {
        this.list = list;
    }

    public boolean hasMoreElements()
    {
        return index < list.size();
    }

    /** The current element; the iterator then moves past it. */
    public Object nextElement()
    {
        return list.get(index++);
    }

    /** True once the iterator is past the last element. */
    public boolean atEnd()
    {
        return index >= list.size();
    }
}
