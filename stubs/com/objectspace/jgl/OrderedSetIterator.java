// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.List;

public class OrderedSetIterator
{
    private final List items;
    private final int index;

    OrderedSetIterator(List items, int index)
    {
        this.items = items;
        this.index = index;
    }

    public Object get()
    {
        return items.get(index);
    }

    /** The element offset places after this one. */
    public Object get(int offset)
    {
        return items.get(index + offset);
    }
}
