// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.List;

public class DListIterator
{
    private final List list;
    private int index;

    DListIterator(List list)
    {
        this.list = list;
    }

    public boolean hasMoreElements()
    {
        return index < list.size();
    }

    public Object get()
    {
        return list.get(index);
    }

    public void advance()
    {
        index++;
    }

    public int index()
    {
        return index;
    }
}
