package candle.kjr.swing;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.OrderedSetIterator;
import com.objectspace.jgl.predicates.LessString;

import java.util.Enumeration;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The is a {@link javax.swing.ListModel} that uses a JGL
 * {@link com.objectspace.jgl.OrderedSet} for storing/removing/finding data.
 * The add and remove methods allow data to be added to
 * the model and removed from the model in maintainable sorted sets.
 * 
 * 
 */

public class OrderedModel extends AbstractListModel implements ListDataListener
{
    public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";
    /**
     * Order is set by the predicate; the no-argument constructor sorts with LessString.
     */
    private OrderedSet set;


    /**
     * Constructor OrderedModel
     */
    public OrderedModel()
    {
        set = new OrderedSet(new LessString());

    }


    public OrderedModel(BinaryPredicate p)
    {
        set = new OrderedSet(p);
    }

    public OrderedModel(BinaryPredicate p, boolean duplicates)
    {
        // With duplicates true, equal elements can both stay in the set.
        set = new OrderedSet(p, duplicates);
    }

    /**
     * Returns the underlying ordered set.
     */

    public OrderedSet getSet()
    {
        return this.set;
    }

    /**
     * Returns the length of the list
     */
    public int getSize()
    {
        return this.set.size();
    }

    /**
     * Returns the value at the specified index
     */
    public Object getElementAt(int index)
    {

        OrderedSetIterator oi;

        if (set != null && set.size() > 0)
        {

            oi = set.begin();

            // Indexes outside 0 to size - 1 give null instead of an exception. The element
            // returned is index steps from the first.
            if (index >= 0 && index < set.size())
                return oi.get(index);
            return null;
        }
        else
            return null;

    }

    public void removeElementAt(int index)
    {
        Object object = getElementAt(index);

        // A bad index or a null element makes this a no-op.
        if (object != null)
            remove(object);
    }

    public Enumeration elements()
    {
        return set.elements();
    }

    public void add(Object datum)
    {
        // add, remove and clear fire no list events. Call setChanged afterwards so views refresh.
        set.add(datum);
    }

    public void remove(Object datum)
    {
        set.remove(datum);
    }

    public Object find(Object datum)
    {
        OrderedSetIterator iter = this.set.find(datum);

        if (iter != null)
            return iter.get();
        else
            return null;
    }

    public Object get(Object datum)
    {
        return set.get(datum);
    }

    public void clear()
    {
        set.clear();
    }

    public void setChanged()
    {
        // Fires one change over the whole range; on an empty set the range is 0 to -1.
        this.fireContentsChanged(this, 0, this.set.size() - 1);
    }

    // Interface ListDataListener

    public void contentsChanged(ListDataEvent e)
    {
    }

    /**
     * The listener methods are empty, so registering this model as a listener has no effect.
     */
    public void intervalAdded(ListDataEvent e)
    {
    }

    public void intervalRemoved(ListDataEvent e)
    {
    }

}
