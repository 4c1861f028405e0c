// Stand-in for ObjectSpace JGL (not served by any registry): only the members this project calls,
// written from its callers and handing on to java.util.
package com.objectspace.jgl;

public interface Sequence
{
    Object at(int index);

    void put(int index, Object object);
}
