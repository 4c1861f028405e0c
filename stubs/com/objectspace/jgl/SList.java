// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

public class SList extends LinkedList
{
    public Object at(int index)
    {
        return get(index);
    }

    public void pushFront(Object object)
    {
        addFirst(object);
    }

    public void pushBack(Object object)
    {
        addLast(object);
    }

    public Object popFront()
    {
        return removeFirst();
    }

    public Object popBack()
    {
        return removeLast();
    }

    public Enumeration elements()
    {
        return Collections.enumeration(this);
    }

    public SListIterator begin()
    {
        return new SListIterator(this);
    }
}
