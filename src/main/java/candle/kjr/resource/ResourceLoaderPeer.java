package candle.kjr.resource;

/**
 * This interface provides a hierarchy of resource loading objects in case
 * a given Bundle has the ability to load objects of several types.
 */
public interface ResourceLoaderPeer
{
    public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
    public static final long serialVersionUID = 0x0000000000040000L;
    /**
     * Return null to let the next registered peer try. obj is a key value, a Pair or an Array, and
     * cls the expected type.
     */
    Object load(HeadlessBundle bundle, Object obj, Class cls);
}
