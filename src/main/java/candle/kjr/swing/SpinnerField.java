package candle.kjr.swing;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Provide a text field that holds an integer value which can be
 * spun up or down by a set increment.  Holding a spin going causes
 * the rate of spinning to increase to speed entry.
 *
 * The minimum and maximum values bound spinning.  A final feature
 * is to allow the values to wrap once reaching the min or max value.
 *
 * After changing the value, interested objects can be notified
 * by setting up listeners.  If rollovers occur, the client can
 * then respond accordingly.
 *
 * @see SpinEvent
 * @see SpinListener
 * @see SpinAdapter
 */
class SpinnerField
      extends JTextField
{
   public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   /**
    * The sign is the step direction; defaultSpin acts only on exactly 1 or -1.
    */
   public static final int SPIN_UP   =  1;
   public static final int SPIN_DOWN = -1;

   /**
    * Create the initial field with basic parameters:
    *
    * @param initVal initial value
    * @param min minimum value allowed values can be drifted to
    * @param max maximum value allowed values can be drifted to
    * @param val amount values will change per spinner event
    * @param roll whether the value wraps from max to min and from min to max
    *
    */
   public SpinnerField( int initVal, int min, int max, int val, boolean roll )
   {
      // Neither initVal nor the range is checked here; callers keep min <= initVal <= max.
      super( new Integer(initVal).toString() );

      value    = initVal;
      this.min = min;
      this.max = max;
      interval = val;
      rollOver = roll;
      listenerList = new EventListenerList();
   }

   public SpinnerField()
   {
      // Defaults: value 0, range 0..999, step 1, no wrapping.
      this( 0, 0, 999, 1, false );
   }

   public void finalize()
   {
      listenerList = null;
      spinEvent    = null;
      spinnerTask  = null;
   }

   /**
    * Return the minimum value allowed to be set by the field
    *
    * @return minimum allowable value
    */
   public int getMin()
   {
      return min;
   }
   /**
    * Return the maximum value allowed to be set by the field
    *
    * @return maximum allowable value
    */
   public int getMax( )
   {
      return max;
   }
   /**
    * Return the interval the spinner changes by
    *
    * @return interval the spinner increment by
    */
   public int getInterval( )
   {
      return interval;
   }
   /**
    * Return the current value the field is set to
    *
    * @return the field's current value
    */
   public int getValue( )
   {
      return value;
   }

   /**
    * Indicate whether the field can be drifted to roll over when
    * either the min or max values have been reached
    *
    * @return whether the field is set to roll at the ends or not
    */
   public boolean willRoll( )
   {
      return rollOver;
   }
   /**
    * Thread that keeps spinning the field in one direction until
    * spinning is stopped.  After an initial pause it spins every 100ms,
    * then speeds up to every 50ms.
    */
   class spinnem
         extends Thread
   {
      int spinDirection = 0;

      public spinnem( int direction )
      {
        spinDirection = direction;
      }

      public void run()
      {
         // Timing: one step at once, a 1 second pause, then a step every 100 ms; once count passes
         // 10, from the twelfth loop pass on, every 50 ms.
         int count = 0;
         int sleep = 100;

         spinOnce();
         try
         {
            // sleep is static and pauses the running thread, which here is this one. An interrupt
            // only cuts a pause short.
            this.sleep(1000);
         }
         catch ( InterruptedException ie )
         {
            // don't trace, since this thread is used in valid UI processing
         }

         // endSpin can land during a sleep, so one more step may follow it before the loop sees
         // the flag.
         while (stopSpin == false && spinnerTask == this)   // a spin started again has its own thread
         {
           if (count++ > 10)
             sleep = 50;

           try
           {
             this.sleep(sleep);
           }
           catch ( InterruptedException ie )
           {
              // don't trace, since this thread is used in valid UI processing
           }

           spinOnce();
         }
      }

      // the field's value, text and listeners belong to the UI thread
      void spinOnce()
      {
         // Each step is queued separately, so steps already queued still run after endSpin.
         SwingUtilities.invokeLater( new Runnable() { public void run() { defaultSpin( spinDirection ); } } );
      }
   }
   /**
    * Bump the value up by one interval.
    */
   public void spinUp()
   {
      bumpValue( interval );
   }
   /**
    * Bump the value down by one interval.
    */
   public void spinDown()
   {
      bumpValue( -interval );
   }

   /**
    * When the field has not been registered with a spin
    * stub, then it will determine how to spin based upon
    * direction.  SPIN_UP means spin up.  SPIN_DOWN
    * indicates a spin down event took place.
    * Any other value received will cause no action to be taken
    *
    * @param direction SPIN_UP or SPIN_DOWN
    */
   public void defaultSpin( int direction )
   {
      switch (direction)
      {
         case SPIN_UP:
            spinUp();
            break;

         case SPIN_DOWN:
            spinDown();
            break;

         default: { }
      }
   }

   /**
    * Change the field's value by the given amount.  Going past
    * the max or min either rolls over to the other end (firing an
    * overflow or underflow event) or leaves the value unchanged.
    *
    * @param increment amount to alter current field's value
    */
   public void bumpValue( int increment )
   {
      // Example with range 0..999 and step 1: 999 becomes 0 when rolling and stays 999 otherwise.
      // A step past the end lands exactly on the other end: 998 plus 5 gives 0, not 4.
      int newValue = value + increment;
      if (newValue > getMax())
      {
         // Exceeded the max, if rolling, go back to min, else keep the value
         if (rollOver == true)
         {
            newValue = getMin();
            // Overflow and underflow fire before setValue, so their listeners still read the old
            // value; a change event follows.
            fireSpinListener(SpinEvent.SPINNER_OVERFLOW);
         }
         else
         {
            // Without rolling an out-of-range step is dropped and no event fires.
            newValue = value;
         }
      }
      else if (newValue < getMin())
      {
         // Went under the min, so if rolling go back up to the max
         if (rollOver == true)
         {
            newValue = getMax();
            fireSpinListener(SpinEvent.SPINNER_UNDERFLOW);
         }
         else
         {
            newValue = value;
         }
      }

      // update the state next (allowing the events to be delivered if needs be)
      if (newValue != value)
      {
         setValue( newValue );
      }
   }
   /**
    * Start the spin thread going.  The field will continue to spin,
    * speeding up the process, until endSpin is called
    *
    * @param direction SPIN_UP to spin up, SPIN_DOWN to spin down
    */
   public void startSpin( int direction )
   {
      // A second start while a spin is running is ignored.
      if (spinnerTask == null)
      {
         spinnerTask = new spinnem( direction );
         // Cleared before start so the new thread does not see a flag left true by the last
         // endSpin.
         stopSpin = false;
         spinnerTask.start();
         // STARTED fires on the caller's thread, while the spin's value changes reach listeners on
         // the event thread.
         fireSpinListener( SpinEvent.SPINNER_STARTED );
      }
   }
   /**
    * Explicitly stop the thread that controls the spin button.  This can
    * be used by the owner if they want the spin to shut off based upon
    * some internal state recognized by the field.
    */
   public void endSpin( )
   {
      if (spinnerTask != null)
      {
         stopSpin = true;
         // Clearing spinnerTask also ends the old thread if startSpin runs again at once and
         // resets stopSpin, because the loop needs spinnerTask to be that thread.
         spinnerTask = null;
         fireSpinListener( SpinEvent.SPINNER_ENDED );
      }
   }
   /**
    * Set the value of the field.  This must be within the limits of
    * minimum/maximum as bounds set by the caller
    *
    * @param v the value to set the field to
    */
   public void setValue( int v )
   {
      int hold = value;
      // v is stored as given, so callers keep it within min..max.
      value = v;
      // getText is overridden to format value, so this writes the new number into the document.
      setText( getText() );

      // Only a real change notifies listeners.
      if (v != hold)
         fireSpinListener( SpinEvent.SPINNER_CHANGED );
   }
   /**
    * Register the listener with the class so that when the value
    * changes, notify the caller of the event.
    *
    * @see removeSpinListener
    *
    * @param l the listener to be notified upon a real spin take place
    */
   public void addSpinListener( SpinListener l )
   {
      listenerList.add( SpinListener.class, l );
   }
   /**
    * Unregister a listener previously registered for spin events.
    *
    * @see addSpinListener
    *
    * @param l the listener that should no longer be notified
    */
   public void removeSpinListener( SpinListener l )
   {
      listenerList.remove( SpinListener.class, l );
   }
   /**
    * Fire the changes to the listeners recognizing an event
    * has just been fired
    *
    * @see addSpinListener
    *
    */
   protected void fireSpinListener( int id )
   {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();

      // Cleared each call so the lazily built event carries this call's id.
      spinEvent = null;

      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length-2; i>=0; i-=2)
      {
         // The list holds class and listener pairs; stepping back two at a time means the last
         // added hears first.
         if (listeners[i] == SpinListener.class)
         {
            SpinListener l = (SpinListener) listeners[i+1];

            // Lazily create the event:
            if (spinEvent == null)
               spinEvent = new SpinEvent(this, id);

            switch (id)
            {
               case SpinEvent.SPINNER_ENDED:
                  l.spinnerEnded( spinEvent );
                  break;

               case SpinEvent.SPINNER_STARTED:
                  l.spinnerStarted( spinEvent );
                  break;

               case SpinEvent.SPINNER_CHANGED:
                  l.spinnerChanged( spinEvent );
                  break;

               case SpinEvent.SPINNER_OVERFLOW:
                  l.spinnerOverFlow( spinEvent );
                  break;

               case SpinEvent.SPINNER_UNDERFLOW:
                  l.spinnerUnderFlow( spinEvent );
                  break;

               default: { }
            }
         }
      }
   }
   /**
    * Override the text field's getText since we are always showing
    * an integer representation of the value attribute.  Make
    * sure it is this value we return to the caller.
    *
    * @return a String representation of the current field value
    */
   public String getText( )
   {
      // Typed text that was never turned into a value is not returned; getRawText gives the
      // document's own text.
      return new Integer(value).toString();
   }
   /**
    * Return the text actually held by the underlying text field.
    *
    * @return the raw text of the field
    */
   public String getRawText( )
   {
      return super.getText();
   }

   /**
    * Set by the callers of startSpin and endSpin and read by the spin thread, hence volatile.
    */
   private volatile boolean stopSpin    = false;

   private int     value       = 0;
   private int     max         = 999;
   private int     min         = 0;
   private int     interval    = 1;
   private boolean rollOver    = false;

   /**
    * Shared by every listener within one fire and replaced on the next.
    */
   private SpinEvent spinEvent  = null;
   private volatile spinnem spinnerTask = null;
   private EventListenerList listenerList = null;
}
