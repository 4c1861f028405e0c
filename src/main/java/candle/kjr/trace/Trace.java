/*
 * Writes one line to standard output, prefixed with the local time as hours, minutes, seconds and
 * milliseconds; newlines in the text become spaces so each message stays on one line.
 */
package candle.kjr.trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Trace {

    static final long serialVersionUID = 1L << 18;
    public static void print( String text ) {

        SimpleDateFormat formatter = new SimpleDateFormat( "HH:mm:ss.SSS " );
        formatter.setTimeZone( TimeZone.getDefault() );
        Date  today = new Date();
        String          timeStamp = formatter.format( today );
        System.out.println( timeStamp + text.replace( '\n', ' ' ) );
     }  //  print

}
