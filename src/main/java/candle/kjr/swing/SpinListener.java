package candle.kjr.swing;

import java.util.EventListener;

/**
 * Notify the caller of the following events:
 *
 *  <ul>
 *  <li> Overflow
 *  <li> Underflow
 *  <li> Value changes
 *  <li> Spin started
 *  <li> Spin ended
 *  </ul>
 *
 * On any of these events, the caller can then act as necessary.
 *
 * @see SpinnerField
 * @see SpinEvent
 * @see SpinAdapter
 */
public interface SpinListener
       extends EventListener
{
  static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
  /**
   * Invoked whenever the spinner has under flown
   *
   * @param se the spin event being received and processed
   */
  abstract void spinnerUnderFlow( SpinEvent se );
  /**
   * Invoked whenever the spinner has over flown
   *
   * @param se the spin event being received and processed
   */
  abstract void spinnerOverFlow( SpinEvent se );
  /**
   * Invoked when the spinner's value has been changed
   *
   * @param se the spin event being received and processed
   */
  abstract void spinnerChanged( SpinEvent se );
  /**
   * Invoked when the spinner has started to revolve
   *
   * @param se the spin event being received and processed
   */
  abstract void spinnerStarted( SpinEvent se );
  /**
   * Invoked after the spinner has stopped revolving
   *
   * @param se the spin event being received and processed
   */
  abstract void spinnerEnded( SpinEvent se );
}
