/*
 * Command-line test of the trace client. With "-?" it prints usage and returns; otherwise it
 * starts Client logging at level ALL to tracetest.log, writes 5000 numbered messages through one
 * Function, and pauses half a second. With "-term" it then calls Client.terminate; otherwise it
 * returns without terminating trace.
 */
package candle.kjr.trace;

public class TraceTest
{
  private static final String IBMCopyright =
    "Licensed Materials-Property of Acme\n"
         + "5724-C04\n"
         + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
         + "US Govt Users Restricted Rights-Use,duplication or\n"     
         + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";

  static Unit    unit =
          new Unit("TraceTest","candle.kjr.trace","1.1");

  public static void main(String[] args)
  {
    if ( args.length > 0 && args[0].equals("-?")  )
    {
      System.out.println("Usage: TraceTest [<arg>]");
      System.out.println("(no arguments): normal test");
      System.out.println("-term         unexpected termination test");
      System.out.println("-?            this help text");
      System.out.println("");

      return;
    }

    Client.initialize(false, null,"tracetest.log", "ALL", false );

    Function function = unit.entry(entryOf.Public,"main");
    int i = 0;
    int count = 5000;
    // The post-increment makes i run from 1 to 5000 inside the body, so the messages read "1 of
    // 5000" through "5000 of 5000".
    while (i ++ < count)
        function.print("This is log message " + i + " of " + count + ".");

    try {Thread.sleep(500);} catch (InterruptedException e) {}

    if ( args.length > 0 && args[0].equals("-term")  )
    {
        Client.terminate();
        System.out.println("Called Client.terminate");
    }
    System.out.println("returning");
    System.out.println("See tracetest.log for results.");
  }  //  main

}  //  TraceTest
