// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/** Kept sorted by its predicate; two elements are equal when neither sorts before the other. */
public class OrderedSet
{
    private final BinaryPredicate predicate;
    private final boolean allowDuplicates;
    private final ArrayList items = new ArrayList();

    public OrderedSet(BinaryPredicate predicate)
    {
        this(predicate, false);
    }

    public OrderedSet(BinaryPredicate predicate, boolean allowDuplicates)
    {
        this.predicate = predicate;
        this.allowDuplicates = allowDuplicates;
    }

    public int size()
    {
        return items.size();
    }

    public void clear()
    {
        items.clear();
    }

    public Enumeration elements()
    {
        return Collections.enumeration(items);
    }

    public OrderedSetIterator begin()
    {
        return new OrderedSetIterator(items, 0);
    }

    /** Null when inserted; without duplicates, an equal element already held is returned instead. */
    public Object add(Object object)
    {
        int i = lowerBound(object);
        if (!allowDuplicates && i < items.size() && equal(items.get(i), object))
            return items.get(i);
        while (i < items.size() && !predicate.execute(object, items.get(i)))
            i++;
        items.add(i, object);
        return null;
    }

    /** Removes the elements equal to object; returns how many. */
    public int remove(Object object)
    {
        int i = lowerBound(object);
        int count = 0;
        while (i < items.size() && equal(items.get(i), object)) {
            items.remove(i);
            count++;
        }
        return count;
    }

    public OrderedSetIterator find(Object object)
    {
        int i = lowerBound(object);
        return (i < items.size() && equal(items.get(i), object)) ? new OrderedSetIterator(items, i) : null;
    }

    public Object get(Object object)
    {
        OrderedSetIterator found = find(object);
        return found == null ? null : found.get();
    }

    private int lowerBound(Object object)
    {
        int i = 0;
        while (i < items.size() && predicate.execute(items.get(i), object))
            i++;
        return i;
    }

    private boolean equal(Object a, Object b)
    {
        return !predicate.execute(a, b) && !predicate.execute(b, a);
    }
}
