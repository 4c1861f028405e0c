package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.resources.KjrBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
* Title: <B>DurationSpinner</B>. A class which implements an input field
* for setting a System Duration value. <p>
*/
public class DurationSpinner extends JComponent {
	final public static String IBMCopyright =
		"Licensed Materials-Property of Example Vendor\n" + "5724-C04\n"
		+ "Copyright Example Vendor 1998,2013 All Rights Reserved\n"
		+ "US Govt Users Restricted Rights-Use,duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	// fields
	/** a constant for determining the event source for the spinner buttons */
	final private static int PREV = 0, NEXT = 1;
	/** a constant to represent the 'Seconds' field of a durationField */
	final public static int SECONDS = 0;
	/** a constant to represent the 'Minutes' field of a durationField */
	final public static int MINUTES = 1;
	/** a constant to represent the 'Hours' field of a durationField */
	final public static int HOURS = 2;
	/** a constant to represent the 'Days' field of a durationField */
	final public static int DAYS = 3;
	/** The maximum number of days allowed in a SpinnerField */
	final public static int MAX_DAYS = 999;

	/** handle to the the ResourceBundle that contains various global
	* string constants */
	private Bundle bundle = KjrBundle.getBundle();
	/**
	* the "up" portion of the spinner
	*/ private BasicArrowButton upSpinner;
	/**
	* the "down" portion of the spinner
	*/ private BasicArrowButton downSpinner;

	/**
	* the 3-digit Day field of the spinner
	*/ private SpinnerField days;
	/**
	* the hours field of the spinner
	*/ private SpinnerField hours;
	/**
	* the minutes field of the spinner
	*/ private SpinnerField mins;
	/**
	* the seconds field of the spinner
	*/ private SpinnerField secs;
	/**
	* the field that currently has focus
	*/ private SpinnerField currentField;

	/**
	* an instance of the MouseListener for button presses
	*/ private myMouser mouser;
	/**
	* an instance of the FocusListener for field focus events
	*/ private myFocuser focuser;
	/**
	* a KeyListener for supporting ^right_arrow and ^left_arrow
	*/ private myKeyboard keyboarder;

	/**
	* a SpinListener for supporting over/underflow operations.
	*/ private mySpinner spinAdapter;

	/**
	* is this component currently enabled?
	*/ private boolean isEnabled;

	/** the minimum / maximum duration currently supported */
	private int minDuration, maxDuration;

	/**
	* This class handles the ^right_arrow and ^left_arrow key events,
	* spinning via the arrow and +/- keys, and digit entry.
	*/
	class myKeyboard extends KeyAdapter {

		//  keep track of whether ^ key is pressed
		private boolean ctrlDown = false;

		/** Construct a new control key listener */
		public myKeyboard() {
		}

		/**
		 * Process the current keystroke.
		 * @param event the input event
		 */
		public void keyPressed(KeyEvent event) {
			SpinnerField target;
			switch (event.getKeyCode()) {
				case KeyEvent.VK_CONTROL:
					// The Ctrl state is tracked by hand across keyPressed and keyReleased. Only
					// arrow keys pressed while the flag is set change fields.
					ctrlDown = true;
					break;
				case KeyEvent.VK_ADD:
				case KeyEvent.VK_UP:
					// if current field is enabled, then bump value
					if (currentField.isEnabled()) {
						currentField.spinUp();
					}
					consumeIt(event);
					break;
				case KeyEvent.VK_SUBTRACT:
				case KeyEvent.VK_DOWN:
					if (currentField.isEnabled()) {
						currentField.spinDown();
					}
					consumeIt(event);
					break;
				case KeyEvent.VK_RIGHT:
					if (ctrlDown) {
						// switch fields to the right of this one
						event.consume();
						// PREV walks the fields left to right as laid out (days, hours, mins,
						// secs) and wraps from secs back to days, so Ctrl+Right moves one field
						// rightward.
						target = getTarget(currentField, PREV);
						if (target != null) {
							setField(target);
						}
					}
					break;
				case KeyEvent.VK_LEFT:
					if (ctrlDown) {
						// switch fields to the left of this one
						event.consume();
						// NEXT walks right to left (secs, mins, hours, days) and wraps from days
						// back to secs.
						target = getTarget(currentField, NEXT);
						if (target != null) {
							target.requestFocus();
						}
					}
					break;
				default:
					break;
			}
		}

		/** implement a common function to 'consume' a key event.
		 * @param event the input event
		 */
		private void consumeIt(KeyEvent event) {
			event.consume();
			// Focus goes back to the current field, so further keys keep reaching this listener.
			currentField.requestFocus();
		}

		/**
		 * Handle the key-released event from the text field.
		 * @param event the input or key event
		 */
		public void keyReleased(KeyEvent event) {
			switch (event.getKeyCode()) {
				case KeyEvent.VK_CONTROL :
					ctrlDown = false;
				default :
					break;
			}
		}

		/**
		 * Callback invoked when user hits a key which defines a character.
		 * Determine whether or not the keys are "legal" for this field.
		 * @param event the input or key event
		 */
		public void keyTyped(KeyEvent event) {
			char keyChar = event.getKeyChar();
			Component component = event.getComponent();
			if (component instanceof SpinnerField) {
				// treat all fields the same.
				StringBuffer s;
				SpinnerField srcField = (SpinnerField) component;
				switch (keyChar) {
					case KeyEvent.VK_BACK_SPACE :
						break;
					// Enter, carriage return and Escape are consumed, so the field does not act on
					// them.
					case KeyEvent.VK_ENTER :
					case '\r' :
					case KeyEvent.VK_ESCAPE :
						event.consume();
						break;
					default :
						// Every other typed key is consumed, so the text field never inserts
						// characters itself. Digits reach the field only through setValue.
						// Backspace is not consumed, so the text field still handles deletion.
						event.consume();
						if (Character.isDigit(keyChar)) {
							// check number of digits.
							s = new StringBuffer(srcField.getRawText());
							// The digit limit is the number of digits in the field's maximum: 23
							// and 59 give 2, 999 gives 3, and a days maximum of 0 gives 1.
							int maxDigits = new Integer(
								currentField.getMax()).toString().length();

							//"Form" the new string by either replacing the
							// selected portion with the typed key, or simply
							// rebuilding the string
							if (srcField.getSelectedText() == null) {
								//No selection. "rebuild" the string,
								// inserting the key into the string at the
								//current cursor position
								int insertPosition =
									srcField.getCaretPosition();
								// When the caret sits at or past the digit limit, the key is
								// dropped and the unchanged text is parsed again, so the value
								// stays the same.
								if (insertPosition < maxDigits) {
									s.insert(insertPosition, keyChar);
								}
							} else {
								//user selected a range of chars. replace
								// them with this key
								srcField.replaceSelection(
									new Character(keyChar).toString());
								// The text is read back after the replacement so that the parse
								// sees the edited contents: with "12" fully selected, typing 5
								// gives "5".
								s = new StringBuffer(srcField.getRawText());
							}
							setNewValue(s);
						}
						break;
				}
			}
		}

		/**
		* set the new value into the currentField
		* @param s the StringBuffer which will be interpreted as a number.
		*/
		private void setNewValue(StringBuffer s) {
			// An out-of-range entry is dropped silently and the field keeps its old value. With
			// hours at "2", typing 5 at the end forms 25, which is above 23, so it is ignored. The
			// digit limit keeps the parsed number small enough for a short.
			short val = (new Integer(s.toString())).shortValue();
			//only set this value if it is in the legal range
			if ((val <= currentField.getMax())
				&& (val >= currentField.getMin())) {
				currentField.setValue(val);
			}
		}
	} // end class

	/**
	* If either spinner button is pressed, then spin the value accordingly
	*/
	class myMouser extends MouseAdapter {

		/** Notification from a mouse listener when a mouse press occurs anywhere in the
		* component. Spin the time field up or down (according to the button that was pushed.
		* Note: spinning is only in effect so long as the button is depressed.
		* Every button-up reports the value of the field, and modifies it if needed.
		* @param event the input event
		*/
		public void mousePressed(MouseEvent event) {
			int direction;
			// The listener is attached only to the two arrow buttons, so anything that is not the
			// up button spins down.
			if ((BasicArrowButton) event.getComponent()== upSpinner) {
				direction = 1;
			} else {
				direction = -1;
			}
			// if current field is enabled, then bump value
			if (currentField.isEnabled()) {
				currentField.startSpin(direction);
			}
		}

		public void mouseReleased(MouseEvent event) {
			// if current field is enabled, then stop spinning
			if (currentField.isEnabled()) {
				// The round trip through setDuration clamps the total to minDuration..maxDuration
				// and spreads it back over the four fields.
				currentField.endSpin();
				// make sure the duration value is within the valid Range.
				setDuration(getDuration());
			}
		}

	}

	/**
	* In order to track which of the four fields is "current", we need listen
	* for focus changes.  When a new field receives focus, then make that the
	* currentField
	*/
	class myFocuser extends FocusAdapter {

		/**
		 * Set the "current" field to be the field that just grabbed focus. (since
		 * the only thing that can pass a focusEvent to this class would be one of
		 * the SpinnerFields.
		 * @param event the input event
		 */
		public void focusGained(FocusEvent event) {
			if (event.getComponent() instanceof SpinnerField) {
				currentField = (SpinnerField) event.getComponent();
				
					// Selecting all text on focus means the first digit typed goes through the
					// replaceSelection branch and replaces the whole value.
					currentField.setSelectionStart(0);
					currentField.setSelectionEnd(
					currentField.getRawText().length());
				
			}
		}

		/**
		 * Handle the focus-lost event.
		 * @param event the input event
		 */
		public void focusLost(FocusEvent event) {
			// if the current field's raw text is empty, then reset its text
			if (currentField.getRawText().equals("")) {
				// A field left empty by editing gets its text written back here, before the range
				// check below reads the value.
				currentField.setText(currentField.getText());
			}
			// make sure the duration value is within the valid Range.
			setDuration(getDuration());
		}
	}

	/**
	* The underflow and overflow of a field should modify the value of the
	* next unit of time.
	*/
	class mySpinner extends SpinAdapter {

		/**
		 * Whenever an overflow occurs, spin the value in the next field up.
		 * @param event the input event
		 */
		public void spinnerOverFlow(SpinEvent event) {
			// A carry goes to the next coarser enabled field. Days gets no spin listener, so a
			// carry never passes beyond days.
			SpinnerField target = getTarget(event.getField(), NEXT);
			if (target != null && target != secs) { // nothing carries into seconds: past a disabled days field the search wraps round
				target.spinUp();
			}
		}

		/**
		 * Whenever an underflow occurs, spin the value in the next field down
		 * @param event the input event
		 */
		public void spinnerUnderFlow(SpinEvent event) {
			SpinnerField target = getTarget(event.getField(), NEXT);
			if (target != null && target != secs) { // as for overflow
				target.spinDown();
			}
		}
	}

	/**
	* Get the target field which should be affected by this change,
	* skipping disabled fields.
	*/
	private SpinnerField getTarget(SpinnerField currentField, int direction) {
		SpinnerField getNextField = currentField;
		boolean continueSearching = true;

		// Steps round the ring until it reaches an enabled field or comes back to the start, so
		// the start field is returned when every other field is disabled. The start field must be
		// one of the four fields, because _getTarget returns null for any other field.
		while (continueSearching) {
			continueSearching = false;
			getNextField = _getTarget(getNextField, direction);
			if (!getNextField.isEnabled()
				&& (getNextField != currentField)) {
				continueSearching = true;
			}
		}
		return getNextField;
	}

	/**
	 * The fields form a ring: NEXT goes secs, mins, hours, days, then back to secs; PREV goes the
	 * other way. Any field that is not one of the four gives null.
	 */
	private SpinnerField _getTarget(SpinnerField currentField, int direction) {

		SpinnerField target = null;
		if (direction == NEXT) {
			// the order of preference for over/underflow:
			// 1.  secs
			// 2.  minutes
			// 3.  hours
			// 4.  days  

			if (currentField == secs) {
				target = mins;
			} else if (currentField == mins) {
				target = hours;
			} else if (currentField == hours) {
				target = days;
			} else if (currentField == days) {
				target = secs;
			}
		} else {
			if (currentField == secs) {
				target = days;
			} else if (currentField == mins) {
				target = secs;
			} else if (currentField == hours) {
				target = mins;
			} else if (currentField == days) {
				target = hours;
			}
		} // end if

		return target;
	}
	/**
	* Constructor to create a duration spinner with the time specified.
	* @param days the value of days to display
	* @param hours the value of hours to display
	* @param mins the value of mins to display
	* @param secs the value of seconds to display
	* @param hasDays Is a field for days supported by this spinner?
	* @param hasSeconds Is a field for seconds supported by this spinner?
	* @param hasMinutes Is a field for minutes supported by this spinner?
	* Default the minimum duration to zero.
	*/
	public DurationSpinner(
		int days,
		int hours,
		int mins,
		int secs,
		boolean hasDays,
		boolean hasSeconds,
		boolean hasMinutes) {

		// construct new child objects
		this.hasDaysField = hasDays;
		this.hasSecondsField = hasSeconds;
		this.hasMinutesField = hasMinutes;
		this.days = new SpinnerField(days, 0, hasDays ? MAX_DAYS : 0, 1, false); // no days field: no carry into it
		this.hours = new SpinnerField(hours, 0, 23, 1, true);
		this.mins = new SpinnerField(mins, 0, 59, 1, true);
		this.secs = new SpinnerField(secs, 0, 59, 1, true);
		// default bounds
		this.minDuration = 0;
		this.maxDuration = 24 * 3600 * 1000;

		// build this component
		initComponent();
	}

	/**
	 * Constructor to create a duration spinner with the time specified.
	 * @param days the value of days to display
	 * @param hours the value of hours to display
	 * @param mins the value of mins to display
	 * @param secs the value of seconds to display
	 * @param hasDays Is a field for days supported by this spinner?
	 * @param hasSeconds Is a field for seconds supported by this spinner?
	 */
	public DurationSpinner(int days, int hours, int mins, int secs, boolean hasDays, boolean hasSeconds) {
		// Leaving out the minutes flag means the minutes field is shown.
		this(days, hours, mins, secs, hasDays, hasSeconds, true);
	}


	/**
	* Constructor to create a duration spinner with the time specified.
	* @param days the value of days to display
	* @param hours the value of hours to display
	* @param mins the value of mins to display
	* @param secs the value of seconds to display
	* @param hasSeconds Is a field for seconds supported by this spinner?
	*/
	public DurationSpinner(
		int days,
		int hours,
		int mins,
		int secs,
		boolean hasSeconds) {
		this(days, hours, mins, secs, true, hasSeconds);
	}

	/**
	* Constructor to create a duration spinner with the time specified.
	* @param days the value of days to display
	* @param hours the value of hours to display
	* @param mins the value of mins to display
	* @param secs the value of seconds to display
	*/
	public DurationSpinner(int days, int hours, int mins, int secs) {
		this(days, hours, mins, secs, true);
	}

	/**
	* Constructor to create a duration spinner with a zero time.
	*/
	public DurationSpinner() {
		this(0, 0, 0, 0);
	}

	/**
	* Constructor to create a duration spinner with a zero time.
	* @param secsEnabled If true, then the secs field is present
	*/
	public DurationSpinner(boolean secsEnabled) {
		this(0, 0, 0, 0, secsEnabled);
		// The flag is stored after construction, so it leaves the seconds field enabled for now.
		// It applies only when setEnabled(boolean) is called later.
		this.secsEnabled = secsEnabled;
	}

	/**
	* Constructor to create a duration spinner with a zero time.
	* @param secsEnabled If true, then the secs field is present
	* @param daysEnabled If true, then the days field is present
	*/
	public DurationSpinner(boolean daysEnabled, boolean secsEnabled) {
		this(0, 0, 0, 0, daysEnabled, secsEnabled);
		this.secsEnabled = secsEnabled;
		this.daysEnabled = daysEnabled;
	}

	/** set the minimum duration value
	* @param minValue the minimum value, in seconds
	*/
	public void setMinDuration(int minValue) {
		minDuration = minValue;
	}

	/** set the maximum duration value
	* @param maxValue the maximum value, in seconds
	*/
	public void setMaxDuration(int maxValue) {
		maxDuration = maxValue;
	}

	/** get the minimum duration value
	* @return the min value, in seconds
	*/
	public int getMinDuration() {
		return minDuration;
	}

	/** get the maximum duration value
	* @return the max value, in seconds
	*/
	public int getMaxDuration() {
		return maxDuration;
	}

	/**
	* @return the days value as an int
	*/
	public int getDays() {
		return days.getValue();
	}

	/**
	* @return the hours value as an int
	*/
	public int getHours() {
		return hours.getValue();
	}

	/**
	* @return the minutes value as an int
	*/
	public int getMinutes() {
		return mins.getValue();
	}

	/**
	* @return the seconds value as an int
	*/
	public int getSeconds() {
		return secs.getValue();
	}
	/** return the duration in seconds
	* @return seconds, including the day/hours/mins/secs components
	*/
	public int getDuration() {
		// Example: 1 d 2 h 3 m 4 s gives 86400 + 7200 + 180 + 4 = 93784 seconds. At 999 days the
		// total is 86,313,600 plus under 86,400, which fits in an int. Fields that are not shown
		// still count.
		int total_milli;
		//0 .. xx ss : secs
		total_milli = getSeconds();
		//0 .. xx mm : mins
		total_milli += getMinutes() * 60;
		//0 .. xx hh : hours
		total_milli += getHours() * 3600;

		//0 .. x .. xxx :days
		total_milli += getDays() * 86400;
		return total_milli;
	}

	/**
	* Set the duration for this object according to the value in seconds.
	* Verify that the duration falls within the minDuration - maxDuration
	* boundary. If not, then set it to that boundary.
	* @param duration the new duration, in seconds
	*/
	public void setDuration(int duration) {
		// The maximum is applied before the minimum, so when minDuration is greater than
		// maxDuration the minimum wins.
		int days;
		int hours;
		int mins;
		int seconds;
		int secs2Hr;

		// check bounds	
		if (duration > maxDuration) {
			duration = maxDuration;
		}
		if (duration < minDuration) {
			duration = minDuration;
		}

		// calculate number of days
		days = duration / 86400;
		// reduce duration
		secs2Hr = duration % 86400;
		// calculate number of hours
		hours = secs2Hr / 3600;
		// reduce duration

		secs2Hr = secs2Hr % 3600;
		// calculate number of minutes
		mins = secs2Hr / 60;
		// calculate number of seconds
		seconds = secs2Hr % 60;

		// Example: 90061 s gives 1 day with 3661 s left, which gives 1 h with 61 s left, which
		// gives 1 m and 1 s. The days value is passed on unchecked against MAX_DAYS.
		this.days.setValue(days);
		this.hours.setValue(hours);
		this.mins.setValue(mins);
		this.secs.setValue(seconds);

	}

	/**
	* return a string that represents the current spinner value
	*/
	public String toString() {
		return days.getText() + "d / " + hours.getText() + "h : "
			+ mins.getText() + "m" + " : " + secs.getText() + "s";
	}

	/**
	* Construct the subcomponent of this spinner, and set the display time
	* accordingly.
	*/
	private void initComponent() {
		JPanel spinnerContainer;
		JLabel slash;
		JLabel minutesColon;
		JLabel secondsColon;
		JLabel daysDesc;
		JLabel hoursDesc;
		JLabel minutesDesc;
		JLabel secondsDesc;
		FontMetrics fm;
		int charWidth;
		int fieldHeight;
		Dimension spinFieldSize;

		slash = new JLabel("/");
		minutesColon = new JLabel(":");
		secondsColon = new JLabel(":");
		daysDesc = new JLabel(bundle.getString("DDD_TEXT"));
		hoursDesc = new JLabel(bundle.getString("HH_TEXT"));
		minutesDesc = new JLabel(bundle.getString("MM_TEXT"));
		secondsDesc = new JLabel(bundle.getString("SS_TEXT"));

		daysDesc.setForeground(Color.gray);
		hoursDesc.setForeground(Color.gray);
		minutesDesc.setForeground(Color.gray);
		secondsDesc.setForeground(Color.gray);

		// calculate standard dimensions for day and hms fields using
		// the font metrics of a text field.

		JTextField temp = new JTextField();
		fm = temp.getFontMetrics(temp.getFont());
		// The width of '8' serves as the digit width: days gets 3 digits plus 12 pixels of
		// padding, the other fields get 2 digits plus 12.
		charWidth = fm.charWidth('8');
		fieldHeight = fm.getHeight();
		fieldHeight += 2;
		//Kanji characters require a little more vertical support.
		try {
			String lang =
				BundleManager.getCurrentLocale().getLanguage();
			if (lang != null && lang.length() > 0) {
				if (lang.equals("zh")
					|| lang.equals("ja")
					|| lang.equals("ko")) {
					// Chinese, Japanese and Korean text gets 4 more pixels of height. Any failure
					// in the locale lookup keeps the base height.
					fieldHeight += 4;
				}
			}
		} catch (Exception e) {
		}

		// attach listeners
		focuser = new myFocuser();
		// The listeners must exist before prepSpinField registers them. Days is prepared without
		// the spin listener, so nothing carries out of it.
		spinAdapter = new mySpinner();
		keyboarder = new myKeyboard();

		// the days field needs to be larger than the other fields
		spinFieldSize = new Dimension((charWidth * 3) + 12, fieldHeight);
		// the days field gets no spin listener
		prepSpinField(days, false, spinFieldSize);

		// create the hr/min/sec spinner fields
		spinFieldSize = new Dimension((charWidth * 2 + 12), fieldHeight);
		prepSpinField(hours, true, spinFieldSize);

		// Minutes and seconds fields that are not shown get no listeners and are not laid out, but
		// their values still count in getDuration.
		if (hasMinutesField) {
			prepSpinField(mins, true, spinFieldSize);
		}
		if (hasSecondsField) {
			prepSpinField(secs, true, spinFieldSize);
		}

		// set the layout to be GridBagLayout
		setLayout(new GridBagLayout());

		// instantiate the spinner, adding the listener, etc		
		mouser = new myMouser();
		upSpinner = new BasicArrowButton(BasicArrowButton.NORTH);
		upSpinner.addMouseListener(mouser);
		downSpinner = new BasicArrowButton(BasicArrowButton.SOUTH);
		downSpinner.addMouseListener(mouser);

		// create a panel to put the spinner buttons inside
		spinnerContainer = new JPanel(new BorderLayout());
		spinnerContainer.add(upSpinner, BorderLayout.NORTH);
		spinnerContainer.add(downSpinner, BorderLayout.SOUTH);

		isEnabled = true;
		// build a gridbag layout
		GridBagConstraints gc = new GridBagConstraints();

		// first row of components added is all of the input boxes for the
		// timer, the last component added is the spinner container

		gc.gridy = 0;
		// The first row is filled left to right in order: each field with its separator label,
		// then the button panel.
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(0, 1, 0, 1);
		if (hasDaysField) {
			add(days, gc);
			add(slash, gc);
		}
		add(hours, gc);
		if (hasMinutesField) {
			add(minutesColon, gc);
			add(mins, gc);
		}
		if (hasSecondsField) {
			add(secondsColon, gc);
			add(secs, gc);
		}

		gc.gridheight = 1;
		add(spinnerContainer, gc);
		add(spinnerContainer, gc);

		// second row of compononts is all of the description labels
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.NORTH;
		gc.gridy = 1;
		// The description labels sit at columns 0, 2, 4 and so on, because a separator label takes
		// every odd column between the fields: days 0, slash 1, hours 2, colon 3, mins 4, colon 5,
		// secs 6.
		gc.gridx = 0;
		if (hasDaysField) {
			add(daysDesc, gc);
			gc.gridx += 2;
		}
		add(hoursDesc, gc);
		if (hasMinutesField) {
			gc.gridx += 2;
			add(minutesDesc, gc);
		}
		if (hasSecondsField) {
			gc.gridx += 2;
			add(secondsDesc, gc);
		}

		// Initial focus goes to the finest field that is shown.
		if (hasSecondsField)
			this.setField(secs);
		else if (hasMinutesField)
			this.setField(mins);
		else
			this.setField(hours);
	}

	/**
	 * Size a spinner field, set its appearance and attach the listeners.
	 */
	private void prepSpinField(SpinnerField field, boolean addSpinListener, Dimension spinFieldSize) {
		// set size related attributes on spinner field
		field.setMaximumSize(spinFieldSize);
		field.setMinimumSize(spinFieldSize);
		field.setPreferredSize(spinFieldSize);
		
		// set the text orientation to right justified
		field.setHorizontalAlignment(JTextField.RIGHT);		
		
		// set the foreground color
		field.setForeground(Color.blue);
		
		// add listeners	
		field.addFocusListener(focuser);
		field.addKeyListener(keyboarder);
				
		if (addSpinListener)
			field.addSpinListener(spinAdapter);		
	}

	/**
	* set which field of the spinner currently has focus
	*/
	public void setField(SpinnerField newField) {
		currentField = newField;
		// currentField is set before focus is requested, so keys and spins have a target even if
		// focus arrives later. focusGained sets it again.
		currentField.requestFocus();
	}

	/**
	* get a reference to the 'currentField'.  This top-level component will
	* be the target of remote events.
	* @return a handle to the the component that is or will be getting events
	*/
	public JTextField getField() {
		// The returned field is the one that key and focus events are aimed at. It changes
		// whenever another field gains focus.
		return currentField;
	}

	/**
	* set the "enabled" status for this controller.
	* @param enableThis if true, then enable the spinner and contained time
	*	fields. If false, then disable this spinner
	*/
	public void setEnabled(boolean enableThis) {
		// don't do anything if the request is already current
		if (enableThis == isEnabled) {
			return;
		}
		upSpinner.setEnabled(enableThis);
		downSpinner.setEnabled(enableThis);

		// update this component's sub-components
		days.setEnabled(enableThis & daysEnabled);
		hours.setEnabled(enableThis & hoursEnabled);
		mins.setEnabled(enableThis & minsEnabled);
		secs.setEnabled(enableThis & secsEnabled);

		if (enableThis) {
			// While the spinner is disabled the buttons carry no listener, so presses on them do
			// nothing.
			upSpinner.addMouseListener(mouser);
			downSpinner.addMouseListener(mouser);
		} else {
			upSpinner.removeMouseListener(mouser);
			downSpinner.removeMouseListener(mouser);
		}
		isEnabled = enableThis;
	}

	/**
	* Set the enabled attribute for a specific field of this controller's
	* input regions.
	* @param fieldSel the portion of the duration time that is controlled
	*	by this spinner
	* @param isEnabled is this input field (and the spinner affecting this
	*	field) active?
	*/
	public void setEnabled(int fieldSel, boolean isEnabled) {
		switch (fieldSel) {
			case SECONDS :
				secsEnabled = isEnabled;
				secs.setEnabled(isEnabled);
				// if the field was disabled,
				// then redirect focus elsewhere
				if (!isEnabled) {
					setField(mins);
				}
				break;
			case MINUTES :
				minsEnabled = isEnabled;
				mins.setEnabled(isEnabled);
				if (!isEnabled) {
					setField(hours);
				}
				break;
			case HOURS :
				hoursEnabled = isEnabled;
				hours.setEnabled(isEnabled);
				if (!isEnabled) {
					setField(days);
				}
				break;
			case DAYS :
				daysEnabled = isEnabled;
				days.setEnabled(isEnabled);
				if (!isEnabled) {
					setField(secs);
				}
			default :
				break;
		}
	}

	/**
	* returns true if this spinner is enabled, including child objects, false
	* if not.
	* @return true if this spinner is enabled, false if not.
	*/
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	* returns true if this spinner's child object at fieldSel is enabled,
	* false if not.
	* @param fieldSel Which field? Choices are SECONDS, MINUTES, HOURS or DAYS
	* @return true if this spinner's fieldSel is enabled, false if not.
	*/
	public boolean isEnabled(int fieldSel) {
		boolean val = false;
		switch (fieldSel) {
			case SECONDS :
				val = secs.isEnabled();
				break;
			case MINUTES :
				val = mins.isEnabled();
				break;
			case HOURS :
				val = hours.isEnabled();
				break;
			case DAYS :
				val = days.isEnabled();
			default :
				break;
		}
		return val;
	}

	/**
	* override finalize
	*/
	public void finalize() {

		// close up shop - remove listeners	
		if (isEnabled) {
			upSpinner.removeMouseListener(mouser);
			downSpinner.removeMouseListener(mouser);
		}

		upSpinner = null;
		downSpinner = null;

		days.removeFocusListener(focuser);
		days = null;

		hours.removeFocusListener(focuser);
		hours.removeSpinListener(spinAdapter);
		hours = null;

		mins.removeFocusListener(focuser);
		mins.removeSpinListener(spinAdapter);
		mins = null;

		secs.removeFocusListener(focuser);
		secs.removeSpinListener(spinAdapter);
		secs = null;

		currentField = null;

		mouser = null;
		focuser = null;
		spinAdapter = null;
		keyboarder = null;
	}

	/**
		 * Register a listener to be notified when the duration changes.
		 * @param spinListener the event listener to add
		 */
	public void addSpinListener(SpinListener spinListener) {
		// The listener is added to every field, days included, so it hears changes from all four
		// even though days has no internal carry listener.
		days.addSpinListener(spinListener);			
		hours.addSpinListener(spinListener);
		mins.addSpinListener(spinListener);
		secs.addSpinListener(spinListener);
	}

	/**
		 * Remove a listener from the list that's notified when the
		 * duration changes.
		 * @param spinListener the event listener to remove
		 */
	public void removeSpinListener(SpinListener spinListener) {
		days.removeSpinListener(spinListener);
		hours.removeSpinListener(spinListener);
		mins.removeSpinListener(spinListener);
		secs.removeSpinListener(spinListener);
	}

	private boolean secsEnabled = true;
	private boolean minsEnabled = true;
	private boolean hoursEnabled = true;
	private boolean daysEnabled = true;
	private boolean hasSecondsField = true;
	private boolean hasMinutesField = true;

	/** local reference to if this spinner has a days field */
	private boolean hasDaysField = true;

}
