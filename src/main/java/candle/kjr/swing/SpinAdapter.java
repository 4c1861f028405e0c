package candle.kjr.swing;

/**
 * Provide an Adapter class for receiving spin events.
 * The methods in this class are empty; this class is provided as
 * a convenience for easily creating listeners by extending this
 * class and overriding only the methods of interest.
 *
 * @see SpinEvent
 * @see SpinListener
 */
public class SpinAdapter
       implements SpinListener
{
  public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /**
   * Every listener method here has an empty body, so a subclass overrides only the spin events it
   * needs and silently ignores the rest.
   */
  public SpinAdapter() { }

  /**
   * Invoked when the spinner has exceeded its minimum value
   *
   * @param se the spin event being received and processed
   */
  public void spinnerUnderFlow( SpinEvent se ) { }
  /**
   * Invoked when the spinner has exceeded its maximum value
   *
   * @param se the spin event being received and processed
   */
  public void spinnerOverFlow( SpinEvent se ) { }
  /**
   * Invoked when the spinner's value has been changed
   *
   * @param se the spin event being received and processed
   */
  public void spinnerChanged( SpinEvent se ) { }
  /**
   * Invoked when the spinner has started to revolve
   *
   * @param se the spin event being received and processed
   */
  public void spinnerStarted( SpinEvent se ) { }
  /**
   * Invoked after the spinner has stopped revolving
   *
   * @param se the spin event being received and processed
   */
  public void spinnerEnded( SpinEvent se ) { }
}
