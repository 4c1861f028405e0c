// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.Vector;

public class Array extends Vector implements Sequence
{
    public Array()
    {
    }

    /** An array of n null slots. */
    public Array(int n)
    {
        setSize(n);
    }

    public Object at(int index)
    {
        return get(index);
    }

    public void put(int index, Object object)
    {
        set(index, object);
    }

    public void pushFront(Object object)
    {
        add(0, object);
    }

    public void pushBack(Object object)
    {
        add(object);
    }

    public Object popFront()
    {
        return remove(0);
    }
}
