package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
* This class implements a simple context for an application to provide a value chooser when data is
* to be entered into a field, such as when a target value is required for a Link, or a value in an
* Expression. Actually the meaning and function of this class are generic enough that it can be
* used anywhere, not just when used to implement "autoentry".
*/

public class EntryAssistDialog extends JDialog implements ActionListener,
		ListSelectionListener, MouseListener {

	static Unit unit = null;
	static {
		unit = new Unit("EntryAssistDialog", "candle.kjr.swing", "1.8");
	}
	/**
	 * Target ids for setToolTipText. Any other value matches no case and is ignored.
	 */
	public static final int COMP_OK_BUTTON = 0;
	public static final int COMP_CANCELBUTTON = 1;
	public static final int COMP_CHOICE_LIST = 2;

	public static Bundle bundle = KjrBundle.getBundle();

	public static ResourceBundle msgBundle = ResourceBundle
			.getBundle("candle.kjr.resources.KjrMessageBundle");

	/**
	 * Status values passed to close, which does not use them.
	 */
	public static final int CANCEL = 0;

	public static final int OK = 1;

	/**
	 * The text component that opened the dialog on its last double click. A chosen value is
	 * inserted there.
	 */
	private DataHandler _handler = null;
	private Vector _choices = null;
	private JTextComponent _text = null;

	private JList _choiceList = null;
	private JButton _ok = null;
	private JButton _cancel = null;

	/*
	 * A handler must implement this interface, defining the specific actions to be performed when
	 * the generic events take place in the dialog.
	 * 
	 */
	public interface DataHandler {

		/**
		 * Get the set of alternate values relevant to the given component.
		 */
		public Vector getChoices(JTextComponent tc);

		/**
		 * Formats a selected value before it is inserted into the text at the cursor
		 */
		public String formatValue(Object value);
	}

	/**
	 * Modal dialog whose size starts at 350x250 and is cut down to the screen bounds of its
	 * graphics configuration. On a screen 200 pixels high, the height becomes 200 and the width
	 * stays 350.
	 */
	public EntryAssistDialog(Frame parent, DataHandler handler) {

		super(parent, true);

		Function U = unit.entry(entryOf.Public, "EntryAssistDialog");
		JComponent cContentPane = (JComponent) getContentPane();
		Dimension dimension = null;
		getToolkit();
		Rectangle bounds = (getGraphicsConfiguration()).getBounds();
		dimension = new Dimension(350, 250);
		_handler = handler;

		// base the size on the screen size (via the graphics configuration)

		if (dimension.height > bounds.height)
			dimension.height = bounds.height;
		if (dimension.width > bounds.width)
			dimension.width = bounds.width;
		setSize(dimension);
		setResizable(true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(bundle.getString("KJRy001013"));

		/*************************************************************************************************
		 ** Build the button panel
		 ************************************************************************************************/

		JPanel bpanel = new JPanel();
		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.X_AXIS));
		bpanel.setBorder(BorderFactory.createEmptyBorder(5, 3, 3, 3));

		_ok = new JButton(bundle.getString("KJRy001007"));
		_ok.setToolTipText(msgBundle.getString("EntryAssistDialog_BUTTON_OK_TIP"));
		_ok.getAccessibleContext().setAccessibleDescription(
				msgBundle.getString("EntryAssistDialog_BUTTON_OK_TIP"));
		_ok.setMnemonic(bundle.getMnemonic("KJRy001007"));
		// OK starts disabled and is enabled only while the list has a selection (see doChoices).
		_ok.setEnabled(false);
		_ok.addActionListener(this);

		_cancel = new JButton(bundle.getString("KJRy001009"));
		_cancel.setToolTipText(msgBundle.getString("EntryAssistDialog_BUTTON_CANCEL_TIP"));
		_cancel.addActionListener(this);
		_cancel.getAccessibleContext().setAccessibleDescription(
				msgBundle.getString("EntryAssistDialog_BUTTON_CANCEL_TIP"));
		_cancel.setMnemonic(bundle.getMnemonic("KJRy001009"));

		// make both buttons preferred size be the widest

		Dimension d1 = _ok.getPreferredSize();
		Dimension d2 = _cancel.getPreferredSize();

		// d1 is widened to the larger of the two widths, and then both buttons get d1, so they
		// match.
		if (d2.width > d1.width)

			d1.width = d2.width;
		_ok.setPreferredSize(d1);
		_ok.setSize(d1);
		_cancel.setPreferredSize(d1);
		_cancel.setSize(d1);

		bpanel.add(_ok);
		bpanel.add(Box.createHorizontalStrut(5));
		bpanel.add(_cancel);
		bpanel.add(Box.createHorizontalGlue());

		/*************************************************************************************************
		 ** Build the choices pane
		 ************************************************************************************************/

		// Current implementation is a single selection list of the choices.

		_choiceList = new JList(new DefaultListModel());
		_choiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_choiceList.setToolTipText(msgBundle.getString("EntryAssistDialog_LIST_CHOICES_TIP"));
		_choiceList.addListSelectionListener(this);
		_choiceList.addMouseListener(this);
		// The dialog is not a KeyListener itself, so this adapter forwards keys from the list to
		// keyPressed.
		_choiceList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				EntryAssistDialog.this.keyPressed(e);
			}
		});

		JScrollPane scroller = new JScrollPane(_choiceList);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel lPanel = new JPanel(new GridLayout(1, 1));
		lPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		lPanel.add(scroller);

		JPanel wrapper = new JPanel(new GridLayout(1, 1));
		wrapper.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				bundle.getString("KJRy001011")));
		wrapper.add(lPanel);

		// Put it all together

		cContentPane.setLayout(new BorderLayout());

		// use the dialog background color
		cContentPane.setBackground(Colors.dialogBackground());

		cContentPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		cContentPane.add(wrapper, BorderLayout.CENTER);

		cContentPane.add(bpanel, BorderLayout.SOUTH);
		U.exit();
		return;
	}

	/*
	 * Provide a target component and tool tip text.
	 */

	public void setToolTipText(int target, String tip) {

		switch (target) {

		case COMP_OK_BUTTON:
			_ok.setToolTipText(tip);
			break;

		case COMP_CANCELBUTTON:
			_cancel.setToolTipText(tip);
			break;

		case COMP_CHOICE_LIST:
			_choiceList.setToolTipText(tip);
		}
	}

	/*
	 * Removes the tool tips from all components.
	 */
	public void clearAllTips() {

		_ok.setToolTipText(null);
		_cancel.setToolTipText(null);
		_choiceList.setToolTipText(null);
	}

	// redraws the choice list

	private void _listChoices() {

		_choiceList.setListData(_choices);
		// Repaints at once instead of queuing a repaint, so the new choices are drawn before the
		// modal show() blocks.
		_choiceList.paintImmediately(_choiceList.getBounds());

		return;
	}

	/** ********* ActionListener implementation ************* */

	public void actionPerformed(ActionEvent event) {

		Component x = (Component) event.getSource();

		// Sources are compared by identity. Actions from any other source are ignored.
		if (x == _ok)

			doOk(event);

		else if (x == _cancel)

			doCancel(event);
	}

	/*
	 * Hides and disposes of the dialog; the status is not used.
	 */
	public void close(int status) {

		// Every exit path hides and disposes the dialog. The window close box does the same
		// through DISPOSE_ON_CLOSE.
		setVisible(false);
		dispose();
	}

	/** ********* ListSelectionListener implementation ************* */

	public void doChoices(ListSelectionEvent event) {

		// don't need to handle all these events.

		if (event.getValueIsAdjusting())
			return;

		// Adjusting events were skipped above, so only the settled selection decides whether OK is
		// enabled.
		boolean dflag = _choiceList.isSelectionEmpty();

		_ok.setEnabled(!dflag);

		return;
	}

	public void doCancel(AWTEvent event) {

		// do nothing - exit with no action
		close(CANCEL);
	}

	public void doOk(AWTEvent event) {

		// take the current selection and insert it into the text in place
		// of the current text selection, formatted by the handler

		if (_text != null) {

			// With no target text or no handler, nothing is inserted, but the dialog still closes.
			if (_handler != null) {

				Object value = _choiceList.getSelectedValue();

				// replaceSelection overwrites the selected text, or inserts at the caret when
				// nothing is selected.
				_text.replaceSelection(_handler.formatValue(value));
			}
		}

		close(OK);
	}

	/** ********* MouseListener implementation************* */
	public void mouseClicked(MouseEvent event) {

		boolean doubleclick = false;
		// Two kinds of source arrive here: the choice list, and any text component that has this
		// dialog as its mouse listener.
		Component x = (Component) event.getSource();

		if (!SwingUtilities.isLeftMouseButton(event))

			return;

		// a control-click counts as a double click
		int ccount = (event.isControlDown() ? 2 : event.getClickCount());

		// Only a count of exactly 2 counts. A triple click, with a count of 3, does not open or
		// confirm anything.
		if (ccount == 2)

			doubleclick = true;

		if (x == _choiceList) {

			// Goes through the OK button so that a double click takes the same path as pressing
			// OK.
			if (doubleclick)

				_ok.doClick();
		}

		else {

			// Determine whether the event is from a text component

			if (x instanceof JTextComponent) {

				if (_handler != null) {

					if (doubleclick) {

						// here is where the dialog must pop up

						_text = (JTextComponent) x;

						// mouse click position is relative to the text area. If
						// we
						// want the dialog to pop up near the click, it means we
						// have
						// to convert to screen coordinates.

						Rectangle bounds = _text.getBounds();
						Point eventPoint = event.getPoint();

						// Places the dialog under the text component, shifted right by the click
						// x. For a component at (100,200) that is 20 high, a click at x=40 puts
						// the dialog at (140,220).
						Point absolutePoint = new Point(_text.getLocationOnScreen());
						absolutePoint.y += bounds.height; // put under the line
						absolutePoint.x += eventPoint.x; // maintain horizontal
						// position
						setLocation(absolutePoint);

						// set the location of the cursor

						int iselect = _text.viewToModel(eventPoint);
						// An offset past the end of the document is clamped to its length, so
						// setCaretPosition gets a valid offset.
						if (iselect > _text.getDocument().getLength())

							// a position beyond the text is clamped to the
							// end of the text, so that it is a valid offset

							iselect = _text.getDocument().getLength();

						// move the cursor to the click position

						_text.setCaretPosition(iselect);

						// Choices are fetched from the handler each time the dialog opens, for the
						// text component that was clicked.
						_choices = _handler.getChoices(_text);
						_listChoices();

						show();
					}// end double click
				}// end have a delegated handler
			}
		}
	}// end mouse click

	public void mouseEntered(MouseEvent event) {

	}

	public void mouseExited(MouseEvent event) {

	}

	public void mousePressed(MouseEvent event) {

	}

	public void mouseReleased(MouseEvent event) {

	}

	/******************************************************************************
	 ** Key handling
	 *****************************************************************************/

	public void keyPressed(java.awt.event.KeyEvent e) {

		int key = e.getKeyCode();

		// Enter and Escape press OK and Cancel, so keys follow the same rules as the buttons,
		// including OK's enabled state.
		switch (key) {

		case KeyEvent.VK_ENTER:

			_ok.doClick(); // virtual event
			break;
		case KeyEvent.VK_ESCAPE:

			_cancel.doClick(); // virtual event
			break;
		default:
			break;
		}

		return;
	}// end key pressed

	/*******************************************************************************
	 ** ListSelectionListener
	 ******************************************************************************/

	public void valueChanged(ListSelectionEvent e) {

		// Make sure we deal only with choice list events.

		if (e.getSource() == _choiceList)
			doChoices(e);

		return;
	}

}// end choice dialog
