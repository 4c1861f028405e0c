/*
 * Keeps a process-wide Vector of registered objects behind static add and remove calls, and make
 * returns the one instance created at class initialization.
 */
package candle.kjr.util;

import java.util.Vector;

/**
 * Used to keep track of singletons.
 * 
 */
public class SingletonManager {

   public static final String IBMCopyright = "Licensed Materials-Property of Example Systems\n" + "5724-C04\n" + "Copyright Example Systems 1998,2013 All Rights Reserved\n"  + "US Govt Users Restricted Rights-Use,duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract w/Example Systems";
    
    private SingletonManager() {
    }
    
    public static SingletonManager make() {
        return self;
    }
    
    /**
     * Duplicates are kept; remove drops only the first entry equal to its argument.
     */
    public static void add(Object toAdd) {
        singletons.addElement(toAdd);
    }

    public static void remove(Object toRemove) {
        singletons.removeElement(toRemove);
    }
    
    private static SingletonManager self = new SingletonManager();
    private static Vector singletons = new Vector();
}
