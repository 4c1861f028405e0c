package candle.kjr.swing;

import java.awt.Event;
import java.util.Date;

/**
 * Provide an interface by which the caller can be notified of spinner
 * events triggered by the spinner field.  Spin start/end, under/overflow
 * events, actual value changes, etc.
 *
 * @see SpinnerField
 */
public class SpinEvent extends Event
{
   public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   /**
    * The following event ids indicate type of events created by this class.
    *
    * @see #getType
    */
   public static final int SPINNER_OVERFLOW      = 0;
   /**
    * These ids become the event's id and pick the listener method in
    * SpinnerField.fireSpinListener; any other value notifies nobody.
    */
   public static final int SPINNER_UNDERFLOW     = 1;
   public static final int SPINNER_CHANGED       = 2;
   public static final int SPINNER_STARTED       = 3;
   public static final int SPINNER_ENDED         = 4;

   /**
    * Initialize a spinner event with the correct details for the event
    * being processed
    *
    * @param source the object on which the event occurred
    * @param eventId the event's id as described above
    */
   public SpinEvent( SpinnerField source, int eventId )
   {
      // The timestamp is the current time in milliseconds; x, y, key and modifiers are unused and
      // set to 0.
      super( source, new Date().getTime(), eventId, 0, 0, 0, 0 );
   }
   /**
    * Returns the event type.
    *
    * @return value of type int with the type of the event being delivered
    */
   public int getType()
   {
      return id;
   }
   /**
    * Returns the field that produced this event.
    *
    * @return value of type SpinnerField which produced this event
    */
   public SpinnerField getField()
   {
      // The constructor only accepts a SpinnerField as target, so this cast holds for events it
      // built.
      return (SpinnerField) target;
   }
}
