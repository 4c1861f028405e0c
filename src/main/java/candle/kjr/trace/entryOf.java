package candle.kjr.trace;

/**
 * Closed set of entry-kind constants, each wrapping an int; Public 0x200, Restricted 0x400,
 * Private 0x800 and Minor 0x1000 are single bits above classOf's eight single-bit flags.
 * EveryEntry (0x1E00) is those four ORed together, and NoTrace is 0. The private constructor
 * limits instances to these six constants.
 */
public final class entryOf {
    public static final String IBMCopyright =
        "Licensed Materials-Property of Acme\n"
             + "5724-C04\n"
             + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
             + "US Govt Users Restricted Rights-Use,duplication or\n"     
             + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
    public static final int _EveryEntry   = 0x1E00;
    public static final int _Minor        = 0x1000;
    public static final int _Private      =  0x800;
    public static final int _Restricted   =  0x400;
    public static final int _Public       =  0x200;
    public static final int _NoTrace      =      0;


    public static final entryOf EveryEntry  = new entryOf(_EveryEntry);
    public static final entryOf      Minor  = new entryOf(_Minor);
    public static final entryOf    Private  = new entryOf(_Private);
    public static final entryOf Restricted  = new entryOf(_Restricted);
    public static final entryOf     Public  = new entryOf(_Public);
    public static final entryOf       NoTrace  = new entryOf(_NoTrace);
//
//
//  E N U M   M E T H O D S
//
//
    private int __value;
//
//
//  CONSTRUCTOR
//
//
    private entryOf(int value)
    {
        __value = value;
    }
//
//
//  ACCESSORS
//
//
    public int value()
    {
        return __value;
    }
//
//
//  OVERRIDES
//
//
    public String toString()
    {
        String s = "entryOf.";
        switch (__value)
        {
        case    _NoTrace:
            return s + "NoTrace";
        case    _Minor:
            return s + "Minor";
        case    _Private:
            return s + "Private";
        case    _Restricted:
            return s + "Restricted";
        case    _Public:
            return s + "Public";
        case    _EveryEntry:
            return s + "EveryEntry";
        }
        return "Undefined: " + __value;
    }
} //public final class entryOf
