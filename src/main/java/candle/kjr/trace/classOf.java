package candle.kjr.trace;

/**
 * Closed set of trace-class constants, each wrapping an int bit value; the private constructor
 * means only these instances exist, so they can be compared by identity or by value(). Detail
 * through Time are single bits from 0x01 to 0x80, and EveryTrace (0xFF) is all eight of them ORed
 * together. Any is the next bit, 0x100. All (0xFFF) covers bits 0x001 through 0x800, which
 * includes Any, while ResponseTime (0x1000) lies just outside All. None is 0.
 */
public final class classOf {
    public static final String IBMCopyright =
        "Licensed Materials-Property of Acme\n"
             + "5724-C04\n"
             + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
             + "US Govt Users Restricted Rights-Use,duplication or\n"     
             + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
    public static final int _EveryTrace   = 0xFF;
    public static final int _Detail       =    1;
    public static final int _Error        =    2;
    public static final int _Flow         =    4;
    public static final int _Input        =    8;
    public static final int _Metrics      = 0x10;
    public static final int _Output       = 0x20;
    public static final int _State        = 0x40;
    public static final int _Time         = 0x80;
    public static final int _Any          = 0x100;
    public static final int _None         = 0;
    public static final int _All          = 0xFFF;
    public static final int _ResponseTime = 0x1000;


    public static final classOf      EveryTrace       = new classOf(_EveryTrace);
    public static final classOf            Error      = new classOf(_Error);
    public static final classOf             Flow      = new classOf(_Flow);
    public static final classOf             Time      = new classOf(_Time);
    public static final classOf            State      = new classOf(_State);
    public static final classOf            Input      = new classOf(_Input);
    public static final classOf           Output      = new classOf(_Output);
    public static final classOf          Metrics      = new classOf(_Metrics);
    public static final classOf           Detail      = new classOf(_Detail);
    public static final classOf              Any      = new classOf(_Any);
    public static final classOf             None      = new classOf(_None);
    public static final classOf              All      = new classOf(_All);
    public static final classOf     ResponseTime      = new classOf(_ResponseTime);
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
    private classOf(int value_)
    {
        __value = value_;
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
        String s = "classOf.";
        switch (__value)
        {
        case    _None:
            return s + "None";
        case    _Detail:
            return s + "Detail";
        case    _Error:
            return s + "Error";
        case    _Flow:
            return s + "Flow";
        case    _Input:
            return s + "Input";
        case    _Metrics:
            return s + "Metrics";
        case    _Output:
            return s + "Output";
        case    _State:
            return s + "State";
        case    _Time:
            return s + "Time";
        case    _Any:
            return s + "Any";
        case    _All:
            return s + "All";
        case    _ResponseTime:
            return s + "ResponseTime";
        case    _EveryTrace:
            return s + "EveryTrace";
        }
        return "Undefined: " + __value;
    }
} //public final class classOf
