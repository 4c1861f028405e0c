package candle.kjr.panel;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A CPanel is a specialized version of the panel for the CPanel editor. It keeps named
 * components and field number references and passes data calls on to its class handler.
 */

public class CPanel extends JPanel implements Serializable {
	
	public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
	/**
	 * Created once in the static initializer and shared by all panels for tracing.
	 */
	static Unit unit = null;
	
	private Hashtable components = new Hashtable(50);
	private Hashtable fieldNumberReference = new Hashtable(50);
	private CPanelHandler classHandler = null;
	private String shortName = null;
	private String longName = null;
	private String iconName = null;
	/**
	 * Guards cleanup so that it runs once. Once it has run, the two tables are null and the lookup
	 * and add methods throw NullPointerException.
	 */
	private boolean cleanUpPerformed = false;
	
	/*
	 * Serialization marker.
	 */
	static final long serialVersionUID = 262144L;
	
	static {
		unit = new Unit("CPanel", "candle.kjr.panel", "1.4");
	}
	
	/**
	 * Free resources allocated within the panel.
	 */
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()");
		
		// The early return must still call exit to balance the trace entry.
		if (cleanUpPerformed) {
			f.exit();
			return;
		}
		// Set before any work, so a re-entrant call (from the handler or finalize) returns at
		// once.
		cleanUpPerformed = true;
		
		// Remove all child components.
		removeAll();
		
		// Call the cleanup method that is defined in the classHandler.
		if (classHandler != null) {
			// Runs after the children are removed but before the tables are cleared, so the
			// handler can still look up components by key.
			classHandler.cleanup();
		}
		
		// Clean up the panel.
		if (components != null) {
			components.clear();
			components = null;
		}
		if (fieldNumberReference != null) {
			fieldNumberReference.clear();
			fieldNumberReference = null;
		}
		
		// Release the names and the classHandler.
		shortName = null;
		longName = null;
		iconName = null;
		classHandler = null;
		
		f.exit();
	}
	
	@Override
	public void finalize() {
		// Calls cleanup only if it has not already run.
		if (cleanUpPerformed == false) {
			cleanup();
		}
	}
	
	/**
	 * Determine if the component is valid.
	 * 
	 * @return boolean
	 */
	public boolean isValid() {
		
		String prefix = "java";
		Throwable tr = new Throwable();
		StackTraceElement[] st = tr.getStackTrace();
		// Frame 1 is the method that called isValid.
		StackTraceElement st1 = st[1];
		String classObj = st1.getClassName();
		
		boolean rc = super.isValid();
		
		/*
		 * Call isValid() on the classhandler only if rc is not yet false and the caller is not a
		 * java.* class.
		 */
		if ((!classObj.startsWith(prefix)) && rc && (classHandler != null)) {
			rc = classHandler.isValid();
		}
		return (rc);
	}
	
	/**
	 * Method to call when setting data in a CPanel handler. This is a pass-through method to the
	 * user-defined classHandler.
	 * 
	 * @param <code>Object</code> The object to pass to the classHandler.
	 * @exception None.
	 */
	public void setData(Object obj) {
		if (classHandler != null) {
			classHandler.setData(obj);
		}
	}
	
	/**
	 * Reset the data on the panel.
	 */
	public void resetData() {
		if (classHandler != null) {
			classHandler.resetData();
		}
	}
	
	/**
	 * Defaults the data on the panel.
	 */
	public void defaultData() {
		if (classHandler != null) {
			classHandler.defaultData();
		}
	}
	
	/**
	 * Update the field data object with the data from the panel components.
	 * 
	 * @return None
	 * @exception None
	 */
	public void getData() {
		if (classHandler != null) {
			classHandler.getData();
		}
	}
	
	/**
	 * This method is called after the data is loaded in the CPanel. The intent of this method is to
	 * allow a user to perform any post-processing once data is loaded.
	 */
	public void afterDataLoaded() {
		if (classHandler != null) {
			classHandler.afterDataLoaded();
		}
	}
	
	/**
	 * Set the short name associated with the panel.
	 */
	public void setName(String n) {
		// Overrides the Component name with shortName. toString returns this value and may return
		// null.
		shortName = n;
	}
	
	/**
	 * Get the name associated with the panel.
	 * 
	 * @return String
	 */
	public String getName() {
		return this.shortName;
	}
	
	/**
	 * Set the long name associated with the panel.
	 */
	public void setLongName(String n) {
		longName = n;
	}
	
	/**
	 * Get the long name associated with the panel.
	 * 
	 * @return String
	 */
	public String getLongName() {
		return this.longName;
	}
	
	/**
	 * Set the name of a predefined icon to associate with the panel.
	 * 
	 * @param <code>String</code> The name of the icon to associate with the panel.
	 */
	public void setIconName(String s) {
		iconName = s;
	}
	
	/**
	 * Get the name of the icon associated with the panel or null if no icon is associated.
	 * 
	 * @return String
	 */
	public String getIconId() {
		// Returns the value stored by setIconName.
		return this.iconName;
	}
	
	/**
	 * Method to call when setting a CPanel classhandler instance. This associates a reference of
	 * the classhandler instance with this panel instance.
	 * 
	 * @param <code>CPanelHandler</code> The classhandler instance to attach to this panel.
	 * @exception None.
	 */
	public void setClassHandler(CPanelHandler handler) {
		classHandler = handler;
	}
	
	/**
	 * Method to call to obtain a CPanel classhandler. This returns the classhandler instance
	 * currently associated with this panel instance or null if none has been set.
	 * 
	 * @return <code>CPanelHandler</code> The classhandler instance for this panel.
	 * @exception None.
	 */
	public CPanelHandler getClassHandler() {
		return (this.classHandler);
	}
	
	/**
	 * Method to return a component from the panel's hash table.
	 * 
	 * @param component the key of the component
	 * @return the component, or null if not found
	 */
	public JComponent getComponent(String component) {
		JComponent comp = null;
		
		// Hashtable rejects null keys, so a null key throws NullPointerException here.
		if (components.containsKey(component)) {
			comp = (JComponent) components.get(component);
		}
		return comp;
	}
	
	/**
	 * Method that allows adding a component to a CPanel.
	 * 
	 * @return boolean True if the component is successfully added to the panel, false otherwise.
	 * @param component
	 * @param comp
	 */
	public boolean addComponent(String component, JComponent comp) {
		
		// The first registration of a key wins; later ones return false and leave the table
		// unchanged.
		if (components.containsKey(component)) {
			return false;
		}
		
		// Hashtable also rejects null values, so comp must be non-null.
		components.put(component, comp);
		return true;
	}
	
	public Enumeration getAllComponents() {
		// Hashtable enumeration order is unspecified and need not match the order of addition.
		return components.elements();
	}
	
	/**
	 * Method to call to obtain all set component keys.
	 * 
	 * @return Enumeration
	 */
	public Enumeration getComponentKeys() {
		return components.keys();
	}
	
	/**
	 * Add a string that contains a field number reference to the hashtable that contains the
	 * references.
	 * 
	 * @param name
	 * @param reference
	 */
	public void addFieldNumberReference(String name, String reference) {
		// Unlike addComponent, this replaces any existing reference with the same name. Null name
		// or reference throws.
		fieldNumberReference.put(name, reference);
	}
	
	/**
	 * Get the field number reference from the hashtable of references based on the name of the
	 * reference.
	 * 
	 * @param <code>String</code> The reference name.
	 * @return The reference or null if not found.
	 */
	public String getFieldNumberReference(String name) {
		
		String s = null;
		
		if (fieldNumberReference.containsKey(name)) {
			s = (String) fieldNumberReference.get(name);
		}
		
		return s;
	}
	
	/**
	 * Get the field number reference from the hashtable of references based on the key of the
	 * reference.
	 * 
	 * @param <code>int</code> The key to get the reference.
	 * @return String
	 */
	public String getFieldNumberReference(int i) {
		
		String s = null;
		
		try {
			// The int key is looked up as its decimal string: 7 becomes "7", so a reference stored
			// under "07" is not found. Any exception, e.g. after cleanup, yields null.
			s = getFieldNumberReference(Integer.toString(i));
		} catch (Exception e) {
		}
		
		return s;
	}
	
	/**
	 * Method to obtain all of the references in the hashtable that contains all references.
	 * 
	 * @return Enumeration
	 */
	public Enumeration getAllFieldNumbers() {
		return fieldNumberReference.elements();
	}
	
	/**
	 * Method to get the enumeration of the keys in to the field number reference hashtables.
	 * 
	 * @return Enumeration
	 */
	public Enumeration getFieldNumberKeys() {
		return fieldNumberReference.keys();
	}
	
	/**
	 * Get the number of keys in the reference hashtable.
	 * 
	 * @return int
	 */
	public int getNumberOfFieldNumberKeys() {
		return fieldNumberReference.size();
	}
	
	public String toString() {
		
		return getName();
	}
	
}
