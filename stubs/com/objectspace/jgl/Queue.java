// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.LinkedList;

/** First in, first out; every member locks the queue itself. */
public class Queue
{
    private final LinkedList items = new LinkedList();

    public synchronized void push(Object object)
    {
        items.addLast(object);
    }

    public synchronized void add(Object object)
    {
        items.addLast(object);
    }

    /** Removes and returns the front element. */
    public synchronized Object pop()
    {
        return items.removeFirst();
    }

    public synchronized boolean isEmpty()
    {
        return items.isEmpty();
    }

    public synchronized int size()
    {
        return items.size();
    }
}
