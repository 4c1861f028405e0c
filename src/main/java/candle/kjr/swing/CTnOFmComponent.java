/*
 * Shows a row with a unit-name label, an editable current-index field, a label from resource key
 * KJR051 and a maximum label, and lets the user jump to an index. Keys typed into the field are
 * filtered to digits and a few editing keys. Enter parses the text, clamps it through
 * setCurrentObjectIndex and notifies CTnOFmComponentListener listeners, while Escape restores the
 * last accepted index. Every method brackets its work with entry and exit calls on a shared static
 * trace unit, which the static initializer creates before any instance exists.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

public class CTnOFmComponent extends JComponent 
implements KjrIds {

    private JLabel objUnit;
    private String objectUnitName;
    private JLabel maxObj;
    private Integer maxObjectIndex;
    private Integer currentObjectIndex;
    private JTextField curObj;
    private EventListenerList listenerList;
    private KeyListener myKeyListener;

    private Bundle resources;

    static Unit unit = null;

    public CTnOFmComponent(String objectUnitName) {
	this(objectUnitName, 1);
    }
    /**
     * layoutPane has to run before any setter, because the setters write into the labels and the
     * field it creates. The index starts at 1.
     */
    public CTnOFmComponent(String objectUnitName, int maxObjectIndex) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "CTnOFmComponent(String,int)");
	resources = KjrBundle.getBundle();
	this.objectUnitName = new String(objectUnitName);
	this.maxObjectIndex = new Integer(maxObjectIndex);
	this.currentObjectIndex = new Integer(1);
	layoutPane();
	listenerList = new EventListenerList();
	function.exit();
    }

    private void layoutPane() {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "layoutPane");
	this.setLayout(new BorderLayout(6,0));

	JPanel container = new JPanel(new GridBagLayout());
	container.setOpaque(false);
	// Placing the row in the EAST region keeps it against the component's right edge.
	this.add(container, BorderLayout.EAST);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.WEST;
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.fill = GridBagConstraints.NONE;
	gbc.gridx = GridBagConstraints.RELATIVE;
	String maxString = this.maxObjectIndex.toString();
	JLabel comma = new JLabel(resources.getString("KJR051"));
	objUnit = new JLabel(this.objectUnitName);
	maxObj = new JLabel(maxString);
	curObj = new JTextField(this.currentObjectIndex.toString());
	// Room for the widest index plus one; for example, a maximum of 250 gives 4 columns.
	curObj.setColumns(maxString.length()+1);
	curObj.setHorizontalAlignment(SwingConstants.RIGHT);
	curObj.setToolTipText(resources.getString("KJR052"));
	curObj.getAccessibleContext().setAccessibleName(resources.getString("KJR052"));
	curObj.getAccessibleContext().setAccessibleDescription(resources.getString("KJR053"));

	container.add(objUnit,gbc);
	container.add(curObj,gbc);
	container.add(comma,gbc);
	container.add(maxObj, gbc);
	myKeyListener = new KeyListener() {
		public void keyTyped(KeyEvent e) {
		    processKeyTyped(e);
		}
		public void keyPressed(KeyEvent e) {
		    processKeyPressed(e);
		}
		public void keyReleased(KeyEvent e) {
		}
	    };

	curObj.addKeyListener(myKeyListener);
	function.exit();
    }

    public String setObjectUnitName(String objectUnitName) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "setObjectUnitName(String)");

	String origObjectUnitName = new String(this.objectUnitName);
	this.objectUnitName = new String(objectUnitName);
	objUnit.setText(this.objectUnitName);

	this.invalidate();
	this.validate();
	this.repaint();
	return (String)function.exitFunction(origObjectUnitName);
    }

    public int setCurrentObjectIndex(int currentObjectIndex) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "setCurrentObjectIndex(int)");

	// Clamps to the range 1 to the maximum: with a maximum of 10, 25 becomes 10 and 0 becomes 1. A
	// maximum of zero or less applies no upper bound. The previous index is passed to the trace
	// exit call, whose result is returned.
	int origObjectIndex = this.currentObjectIndex;
	this.currentObjectIndex = new Integer(currentObjectIndex);
	int max = this.maxObjectIndex;
	if ((max > 0) && (currentObjectIndex > max)) {
	    this.currentObjectIndex = new Integer(this.maxObjectIndex.intValue());
	};
	if (currentObjectIndex < 1) {
	    this.currentObjectIndex = new Integer(1);
	};
	
	curObj.setText(this.currentObjectIndex.toString());

	this.invalidate();
	this.validate();
	this.repaint();

	return function.exitFunction(origObjectIndex);
    }

    public int setMaximumObjectIndex(int maximumObjectIndex) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "setMaximumObjectIndex(int)");

	int origObjectIndex = this.maxObjectIndex;
	// The stored maximum keeps its sign, so a negative maximum turns off the upper clamp in
	// setCurrentObjectIndex. The text shows its magnitude with a trailing plus: -50 is shown as
	// "50+" and 50 as "50 ", and the field is sized to that text.
	this.maxObjectIndex = new Integer(maximumObjectIndex);
	boolean negative = false;
	if (maximumObjectIndex < 0) {
	    negative = true;
	    maximumObjectIndex = -maximumObjectIndex;
	};
	String w = new Integer(maximumObjectIndex).toString();
	w = w+(negative?"+":" ");
	maxObj.setText(w);
	curObj.setColumns(w.length());

	this.invalidate();
	this.validate();
	this.repaint();

	return function.exitFunction(origObjectIndex);
    }


    /**
     * This overload takes the component's own listener type, so it does not register an AWT
     * ComponentListener.
     */
    public void addComponentListener(CTnOFmComponentListener listener) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "addComponentListener");
	listenerList.add(CTnOFmComponentListener.class, listener);
	function.exit();
    }

    public void removeComponentListener(CTnOFmComponentListener listener) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "removeComponentListener");
	listenerList.remove(CTnOFmComponentListener.class, listener);
	function.exit();
    }

    protected void fireComponentListener(int currentObjectIndex) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "fireComponentListener");
	CTnOFmComponentEvent event = 
	    new CTnOFmComponentEvent(this, currentObjectIndex);
	Object[] listeners = listenerList.getListenerList();
	// EventListenerList stores class and listener pairs; walking backwards notifies the most
	// recently added listener first.
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i] == CTnOFmComponentListener.class) {
		((CTnOFmComponentListener)listeners[i+1]).objectIndexChanged(event);
	    };
	};
	function.exit();
    }

    private void processKeyPressed(KeyEvent e) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "processKeyPressed(KeyEvent)");

	switch(e.getKeyCode()) {
	case KeyEvent.VK_ENTER: 
	    // Blank text is ignored and the key is not consumed. Text that does not parse goes to the
	    // catch, and the clamp then reduces Integer.MAX_VALUE to a positive maximum.
	    if (curObj.getText().trim().length()>0) {
		try {
		    this.setCurrentObjectIndex(new Integer(curObj.getText()).intValue());
		} catch (NumberFormatException x) {   // more digits than an index holds: the last object
		    this.setCurrentObjectIndex(Integer.MAX_VALUE);
		};
		// Listeners get the clamped index, not the raw text.
		fireComponentListener(this.currentObjectIndex);
		e.consume();
	    };
	    break;
	case KeyEvent.VK_ESCAPE: 
	    // Escape discards the edit and shows the last accepted index again.
	    curObj.setText(this.currentObjectIndex.toString());
	    e.consume();
	    break;
	default:
	    // noop
	}
	function.exit();
    }

    private void processKeyTyped(KeyEvent e) {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "processKeyTyped(KeyEvent)");

	char c = e.getKeyChar();
	int ch = e.getKeyCode();
	switch (c) {
	case '0': case '1': case '2': case '3': case '4':
	case '5': case '6': case '7': case '8': case '9':
	// These VK constants equal the backspace, newline, escape and delete characters, so those
	// control characters pass through with the digits. A minus sign does not, so only non-negative
	// numbers can be typed.
	case KeyEvent.VK_BACK_SPACE: case KeyEvent.VK_ENTER:
	case KeyEvent.VK_ESCAPE: case KeyEvent.VK_DELETE:   // typed keys carry no key code, only their character
	    break;
	default:
	    switch (ch) {
	    case KeyEvent.VK_ESCAPE: case KeyEvent.VK_LEFT:
	    case KeyEvent.VK_RIGHT:
		break;
	    default:
		// Consuming the event keeps the character out of the field.
		e.consume();
		Toolkit.getDefaultToolkit().beep();
	    }
	}
	function.exit();
    }


    static {
	// Every method calls unit.entry, so the unit must exist before the first constructor runs.
	unit = new Unit("CTnOFmComponent",
			     "candle.kjr.swing",
			     "1.4");
    };

    protected void finalize() {
	Function function = null;
	function = unit.entry(entryOf.Public,
			      "finalize");
	listenerList = null;
	resources = null;
	objUnit = null;
	maxObj = null;
	// Detaches the internal listener before the field reference is dropped.
	curObj.removeKeyListener(myKeyListener);
	myKeyListener = null;
	curObj = null;

	function.exit();
    }

    public void addKeyListener(KeyListener l) {
	// Key listeners are attached to the text field, so they receive only keys typed into it.
	this.curObj.addKeyListener(l);
    }

    public void removeKeyListener(KeyListener l) {
	this.curObj.removeKeyListener(l);
    }
}
