package candle.kjr.resource;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.awt.Image;

/**
 * This class provides a front-end for the bundle system and manages resource
 * bundles for the engine.  All generic resources are marked with a
 * bundle "id" describing the source, a colon, and then the keyword identifying
 * the resource in the bundle.  For example, the resource "kfw:aboutbox.title"
 * describes the object requested (the title of the about box) and the bundle
 * used to extract the resource (identified as "kfw".)
 */

public class BundleManager extends HeadlessBundleManager
{
    public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
    static Unit unit = null;
    static final long serialVersionUID = 262144L;

    static
    {
        unit = new Unit("BundleManager", "candle.kjr.resource", "1.43");
    }


    /**
     * Private constructor prevents instantiation
     */
    private BundleManager()
    {
        // Only reachable inside the class; all access goes through the static methods.
        super();
    }


    /**
     * Gets the image for the specified resource ID.  The ID is split into
     * a bundle and a keyword, with "kfwi" given as the default bundle ID.
     *
     * @param id Resource ID
     * @return The image, or null if the ID could not be split.
     */
    public static Image getImage(String id)
    {
        Image ret = null;
        Function ft = unit.entry(entryOf.Public, "getImage(String)");

        // "kfwi" is the bundle ID used when the ID names none. "kfw:about.icon" selects bundle kfw
        // and key "about.icon". A null Pair means the ID could not be split, and null is returned.
        Pair nsr = splitId(id, "kfwi");
        if (nsr != null)
        {
            // The bundle registered for the ID must be a Bundle, not only a HeadlessBundle, or
            // this cast throws ClassCastException.
            Bundle t = (Bundle)nsr.first;
            String s = (String)nsr.second;
            ret = t.getImage(s);
        }

        return (Image)ft.exitFunction(ret);
    }

}
