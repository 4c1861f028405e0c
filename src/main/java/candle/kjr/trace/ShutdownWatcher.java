/*
 * Thread that, when run, writes an error through this unit's trace saying the application ended
 * without terminating trace, then calls Client.terminate so tracing is shut down anyway.
 */
package candle.kjr.trace;

public class ShutdownWatcher extends Thread {
    public static final String IBMCopyright =
            "Licensed Materials-Property of Acme\n"
                 + "5724-C04\n"
                 + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
                 + "US Govt Users Restricted Rights-Use,duplication or\n"     
                 + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
    static Unit    unit =
          new Unit("ShutdownWatcher","candle.kjr.trace","1.2");

    public void run()
    {

        unit.entry(entryOf.Public,"run").print("ERROR! The application has terminated unexpectedly (without terminating trace).");
        Client.terminate();
    }
}
