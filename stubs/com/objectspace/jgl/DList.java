// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.LinkedList;

public class DList extends LinkedList
{
    public void pushFront(Object object)
    {
        addFirst(object);
    }

    public Object popBack()
    {
        return removeLast();
    }

    public DListIterator begin()
    {
        return new DListIterator(this);
    }
}
