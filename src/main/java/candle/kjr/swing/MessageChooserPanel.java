package candle.kjr.swing;

import candle.kjr.KjrConstants;
import candle.kjr.model.ParameterizedMessage;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

/**
 * MessageChooserPanel - create a panel which shows available messages and 
 * allows a user to select any of the messages to be sent and shows the 
 * currently selected message.  The panel consists of a combo box where 
 * messages are chosen, a message, and an edit button.  When the edit 
 * button is clicked, a dialog will open where the parameters can be 
 * edited.  After editing, a message will appear in the message text 
 * field.  It is still possible to change the message by editing the 
 * text of the message field, rather than going through the parameters
 * dialog.
 */

public class MessageChooserPanel extends JPanel implements KjrConstants, KjrIds,
		MessageNotifier, KeyListener {
	
	private static final String IBMCopyright = 
		"Licensed Materials-Property of Example Corp\n" +        
		"5724-C04\n" +                                  
	    "Copyright Example Corp 1998,2013 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
	
	/**
	 * The trace unit that keyPressed uses for entry and exit.
	 */
	static Unit unit = null;
	static {
		unit = new Unit("MessageChooserPanel", "candle.kjr.swing", "1.1");
	}

	// Instance variables...
	 
	private Bundle resources = KjrBundle.getBundle();
	private JLabel messageNameLabel;
	private JComboBox messageNameList;
	private JLabel messageTextLabel;
	private JTextArea messageTextField;
	private JButton editButton;

	/**
	 * MessageChooserPanel () - creates an empty panel; call initialize to build it.
	 */
	public MessageChooserPanel () {}

	/**
	 * MessageChooserPanel () - creates the panel with a title and messages.
	 */
	public MessageChooserPanel (String titleString, Vector messages) {
		initialize(titleString, messages);
	}

	/**
	 * initialize - create all components of the panel.
	 */
	public void initialize(String titleString, Vector messages) {
		// The title border font is fixed rather than taken from the look and feel.
		Font borderFont = new Font("dialog", Font.PLAIN, 12);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), titleString,
				TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, borderFont,
				Colors.borderTextForeground()));
		messageNameLabel = new JLabel(resources.getString("KJR220"));
		messageNameList = new JComboBox(messages);
		messageNameList.getAccessibleContext().setAccessibleName(resources.getString("KJR220"));
		messageNameList.getAccessibleContext().setAccessibleDescription(resources.getString("KJR220"));
		messageNameList.setRenderer(new NamedElementListCellRenderer());
		messageNameList.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED event and then a SELECTED one; filtering
				// means the handler runs once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					messageNameList_itemStateChanged(e);
				}
			}
		});

	    messageTextLabel = new JLabel(resources.getString("KJR210"));
	    messageTextField = new JTextArea();
		messageTextField.getAccessibleContext().setAccessibleName(resources.getString("KJR210"));
		messageTextField.getAccessibleContext().setAccessibleDescription(resources.getString("KJR210"));
	    messageTextField.setBorder(BorderFactory.createLineBorder(Color.gray));
	    messageTextField.setLineWrap(true);
	    messageTextField.setWrapStyleWord(true);
	    messageTextField.setMinimumSize(new Dimension(20, 20));
	    // Enter in the text area sends the typed text, as handled in keyPressed.
	    messageTextField.addKeyListener(this);
	    
	    JScrollPane scrollPane = new JScrollPane(messageTextField);

		// Create a panel for right aligning button
		
		JPanel rightAlignPanel = new JPanel();
		rightAlignPanel.setLayout(new BoxLayout(rightAlignPanel,
				BoxLayout.X_AXIS));
		editButton = new JButton(resources.getString("KJR010"));
		editButton.getAccessibleContext().setAccessibleName(resources.getString("KJR010"));
		editButton.getAccessibleContext().setAccessibleDescription(resources.getString("KJR010"));
		editButton.setMnemonic(resources.getMnemonic("KJR010"));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_actionPerformed(e);
			}
		});
		rightAlignPanel.add(Box.createHorizontalGlue());
		rightAlignPanel.add(editButton);

		// Two-column grid. Row 0 holds the label and combo; row 1 holds the label and text area,
		// which takes all extra space; row 2 holds the button row across both columns. RELATIVE
		// gridx places each item after the previous one in its row.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// 0 px above, 7 px on each side, 5 px below.
		Insets insetFFFT = new Insets(0, 7, 5, 7);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = insetFFFT;
		add(messageNameLabel, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 100;
		gbc.weighty = 0;
		gbc.insets = insetFFFT;
		add(messageNameList, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = insetFFFT;
		add(messageTextLabel, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 100;
		gbc.weighty = 100;
		gbc.insets = insetFFFT;
		add(scrollPane, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 100;
		gbc.weighty = 0;
		gbc.insets = insetFFFT;
		add(rightAlignPanel, gbc);
		
		// messages must be non-null. The handler ignores its event argument, so null is allowed
		// there.
		if (messages.size() > 0) {
			messageNameList_itemStateChanged(null); // item 0 is already selected: no event shows it
		}
		revalidate();
	}
	
	public void addMessage(ParameterizedMessage message) {
		if (message != null) {
			messageNameList.addItem(message);
			// Selecting the new item fires the selection handler, which sets the text, notifies
			// listeners and may open the edit dialog.
			messageNameList.setSelectedIndex(messageNameList.getItemCount() - 1);
		}
	}
	
	public void setMessageTextReadOnly (boolean isReadOnly) {
		// A disabled field cannot take focus, so Enter can no longer send typed text either.
		messageTextField.setEnabled(!isReadOnly);
	}

	public ParameterizedMessage removeSelectedMessage() {
		ParameterizedMessage pm = (ParameterizedMessage) messageNameList
				.getSelectedItem();
		if (pm != null) {
			// When the selected item is removed, the combo model selects another entry, which runs
			// the selection handler for that entry.
			messageNameList.removeItem(pm);
		}
		return pm;
	}

	/**
	 * messageNameList_itemStateChanged - when a message is selected from
	 * the list an ItemEvent will occur.  When a message has an empty
	 * parameter an automatic click of the edit button will happen.
	 */
	private void messageNameList_itemStateChanged(ItemEvent itemEvent) {
		ParameterizedMessage pm = (ParameterizedMessage) messageNameList
				.getSelectedItem();
		if ((pm != null) && (messageTextField != null)) {
			boolean hasNullParameter = false;
			for (Enumeration e = pm.getParameters().elements(); e
					.hasMoreElements();) {
				Pair pair = (Pair) e.nextElement();
				if (pair.second == null) {
					hasNullParameter = true;
					break;
				}
			}
			if (hasNullParameter) {
				messageTextField.requestFocus();
				editButton.doClick();
			} else {
				messageTextField.setText(replaceNamesWithValuesInMessage(pm));
			}
		}
		notifyMessageListeners(pm);		
	}
	
	/**
	 * keyPressed - on Enter, send the typed text as a new message.
	 */
	public void keyPressed(KeyEvent e) {
		// Every path must reach function.exit so that the trace entry is closed.
		final String methodName = "KeyPressed(KeyEvent)";
		
		Function function = null;
		function = unit.entry(entryOf.Public, methodName);

		DefaultParameterizedMessage pm = null;
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {

			// The typed text becomes a new message without going through the parameter list.
			pm = new DefaultParameterizedMessage(messageTextField.getText());

			if (pm != null) {
				notifyMessageListeners(pm);
			}
			e.consume(); // sent: no newline in the text
		}
		function.exit();
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	/**
	 * editButton_actionPerformed - edit button clicked.
	 */
	private void editButton_actionPerformed(ActionEvent e) {
		ParameterizedMessage pm = (ParameterizedMessage) messageNameList
				.getSelectedItem();

		if ((pm != null) && (messageTextField != null)) {
			replaceValuesWithNamesInMessage(messageTextField, pm);
			Array parameters = pm.getParameters();
			// Falls back to JOptionPane's shared root frame when no frame encloses the panel.
			Frame frame = JOptionPane.getFrameForComponent(getParent());
			NamedValueEditorDialog dialog = new NamedValueEditorDialog(
					frame, true, resources.getString("KJR290"), resources
							.getString("KJR060"), resources.getString("KJR070"),
					parameters, true);
			dialog.show();
			messageTextField.getHighlighter().removeAllHighlights();
			messageTextField.setText(replaceNamesWithValuesInMessage(pm));
		}
	}
	
	/**
	 * Get preferred width and height needed by panel for layout.
	 */
	public Dimension getPreferredSize() {
		// A fixed size, independent of content or font.
		return new Dimension(200, 100);
	}
	
	/**
	 * Get the text in the message field.
	 */
	public String getMessage() {
		return messageTextField.getText();
	}
	
	/**
	 * Get the selected message.
	 */
	public Object getActionMessage() {
		return messageNameList.getSelectedItem();
	}
	
	/**
	 * replaceNamesWithValuesInMessage - replace all of the names of parameters
	 * with the values given by the user.
	 */
	public String replaceNamesWithValuesInMessage(ParameterizedMessage pm) {
		String str = "";
		if (pm != null) {
			Array parameters = pm.getParameters();
			Object[] args = new Object[parameters.size()];
			int i = 0;
			for (Enumeration p = parameters.elements(); p.hasMoreElements();) {
				Object obj = ((Pair) p.nextElement()).second;
				if (obj != null) {
					args[i] = obj;
				} else {
					args[i] = "";
				}
				i++;
			}				
			str = FixMessageFormat.format(pm.getPattern(), args);
		}
		return str;

	}
	
	/**
	 * Replace all values with names in the message sent. Highlight each
	 * parameter name: green when it has a value, yellow otherwise.
	 */
	public void replaceValuesWithNamesInMessage(JTextComponent target,
			ParameterizedMessage pm) {
		String pattern = pm.getPattern();
		Array parameters = pm.getParameters();
		
		// Create four StringBuffers, one to put into
		// all the characters we're extracting from the pattern
		// and one for each of the three parts of a format element.
		StringBuffer sb[] = new StringBuffer[4];
		for (int i = 0; i < sb.length; i++) {
			sb[i] = new StringBuffer();
		}
		
		// A place to record mappings for highlighting.
		Array highlights = new Array();
		
		int part = 0;
		boolean inQuote = false;
		int index;
		int nesting = 0;
		// If the pattern ends inside an unclosed element, that element is dropped from the text.
		for (index = 0; index < pattern.length(); index++) {
			char ch = pattern.charAt(index);
			if (part == 0) {
				if (ch == '\'') {
					if ((index + 1 < pattern.length())
							&& (pattern.charAt(index + 1) == '\'')) {
						sb[part].append(ch);
						index++;
					} else {
						inQuote = !inQuote;
					}
				} else if (ch == '{' && !inQuote) {
		            part = 1;
				} else {
					sb[part].append(ch);
				}
			} else if (inQuote) {
				// Inside an element, quoted text keeps its quotes, and the next quote ends the
				// quoting.
				sb[part].append(ch);
				if (ch == '\'') {
					inQuote = false;
				}
			} else {
				switch (ch) {
				case '\'':
					inQuote = true;
					sb[part].append(ch);
					break;
				case ',':
					// Commas after the third part stay in the style text.
					if (part < 3) {
						part++;
					} else {
						sb[part].append(ch);
					}
					break;
				case '}':
					// Braces nested in a style are counted so that only the element's own closing
					// brace ends it.
					if (nesting == 0) {
						part = 0;
						appendName(sb, parameters, highlights);
					} else {
						nesting--;
						sb[part].append(ch);
					}
					break;
				case '{':
					nesting++;
					sb[part].append(ch);
					break;
				default:
					sb[part].append(ch);
				}
			}
		}
		
		// Set the text of the text field to reassembled
		// string in the string buffer.
		target.setText(sb[0].toString());
		
		// Now do the highlighting.
		DefaultHighlighter highlighter = new DefaultHighlighter();
		// A new highlighter replaces the old one, so earlier highlights are discarded.
		target.setHighlighter(highlighter);
		for (int i = 0; i < highlights.size(); i++) {
			Highlight highlight = (Highlight) highlights.at(i);
			// A range the highlighter rejects is left unhighlighted instead of stopping the loop.
			try {
				highlighter.addHighlight(highlight.start, 
	                 highlight.end, 
	                 new DefaultHighlighter.DefaultHighlightPainter
	                 (highlight.color));
			} catch (Exception e) {}
		}
	}
	
	/**
	 * appendName - appends the name of the parameter referenced by the
	 * format element and records a highlight for it: green when the
	 * parameter has a value, yellow otherwise.
	 */
    private void appendName(StringBuffer[] sb, Array parameters, Array highlights) {
 	   // The index text must parse as an in-range parameter index. It is not trimmed, so "{ 0}"
 	   // throws NumberFormatException.
 	   Pair parameter = (Pair) parameters.at(Integer.parseInt(sb[1].toString()));
	   Highlight highlight = new Highlight();
	   // Offsets are taken in sb[0] around the append. With "Set " already present and the name
	   // "host", the range is 4 to 8.
	   highlight.start = sb[0].length();
	   sb[0].append(parameter.first);
	   highlight.end = sb[0].length();
	   // Unlike the selection handler, an empty value counts as missing here.
	   if ((parameter.second != null) && (parameter.second.toString().length() != 0)) {
		   highlight.color = Color.green;
	   } else {
		   highlight.color = Color.yellow;
	   }
	   highlights.add(highlight);
	   // The element parts are cleared for the next element. Type and style are discarded.
	   sb[1].setLength(0);
	   sb[2].setLength(0);
	   sb[3].setLength(0);
    }
    
    /**
     * setEnabled - enables or disables the combo box, the message text
     * field and the edit button of the panel.
     */
	public void setEnabled(boolean enabled) {
		// Before initialize the components are null; the catch absorbs that. The panel's own
		// enabled flag is never changed.
		try {
			messageNameList.setEnabled(enabled);
			messageTextField.setEnabled(enabled);
			editButton.setEnabled(enabled);
		} catch (Exception e) {
			// Do nothing - insures that any valid exception doesn't cause a problem.
		}
	}

	/**
     * Determine whether or not the panel (by testing a specific component within the
     * panel) is enabled.  If the Edit button is enabled, then the whole panel is
     * treated as being enabled.  Otherwise the panel is disabled.
	 */
	public boolean isEnabled() {
		// Before initialize there is no edit button, so the panel reports disabled.
		boolean enabled = false;
		if (editButton != null) {
			enabled = editButton.isEnabled();
		}
		return enabled;
	}
	
	/**
	 * setMessages - replace the combo box entries with the given messages.
	 */
	public void setMessages(Vector v) {
		// v must be non-null.
		messageNameList.setModel(new DefaultComboBoxModel<Object>(v));
		if (v.size() > 0) messageNameList_itemStateChanged(null); // the model selects item 0 without an event
	}
	
	/**
	 * setMessageTip - set the tip that pops up over the message text field.
	 */
	public void setMessageTip(String tip) {
		if (messageTextField != null) {
			messageTextField.setToolTipText (tip);
		}
	}

	/**
	 * Highlight - structure for use in the highlighter.
	 */
	private class Highlight {
		/**
		 * start is inclusive and end exclusive, as offsets into the text set on the target.
		 */
		int start, end;
		Color color;
	} 

	/**
	 * notifyListeners - notification to listeners.
	 */
	private Vector messageListeners = new Vector();
	
	public void addMessageListener(MessageListener m) {
		messageListeners.addElement(m);
	}
	
	public void removeMessageListener(MessageListener m) {
		messageListeners.removeElement(m);
	}
		
	/**
	 * Listeners are called in the order they were added.
	 */
	public void notifyMessageListeners(ParameterizedMessage message) {
		if (messageListeners != null) {
			Enumeration elements = messageListeners.elements();
			while (elements.hasMoreElements()) {
				MessageListener l = (MessageListener) elements.nextElement();
				l.messageChosen(message);
			}
		}
	}

}
