// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl.adapters;

import java.util.Vector;

public class VectorIterator
{
    final Vector vector;
    final int index;

    private VectorIterator(Vector vector, int index)
    {
        this.vector = vector;
        this.index = index;
    }

    public static VectorIterator begin(Vector vector)
    {
        return new VectorIterator(vector, 0);
    }

    public static VectorIterator end(Vector vector)
    {
        return new VectorIterator(vector, vector.size());
    }

    public Vector vector()
    {
        return vector;
    }

    public int index()
    {
        return index;
    }
}
