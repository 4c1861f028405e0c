/*
 * Interface for a trace back end: it is initialized with an Applet, report_new_client returns an
 * int, report_name and end_client take an int id, and print_text passes text through.
 */
package candle.kjr.trace;

import java.applet.Applet;

public interface TraceProxy
{

  static final String IBMCopyright =
    "Licensed Materials-Property of Acme\n"
         + "5724-C04\n"
         + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
         + "US Govt Users Restricted Rights-Use,duplication or\n"     
         + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";


   public void initialize( Applet  applet);

   public int  report_new_client( String program, String comment);

   public void report_name( int id, String name, String component);

   public void print_text( String text);

   public void end_client( int id);

}
