package candle.kjr.model;

import java.io.Serializable;

/**
 * An interface defining the contract for accessing an object's identification number. The
 * identifiable object often has other attributes.
 */
public interface Identifiable extends Serializable {
	
	/**
	 * Interface fields are implicitly public static final, so every implementing class inherits
	 * this constant. Because the interface extends Serializable, implementations must keep their
	 * state serializable. getId is typed Object while setId takes an int, so callers must not
	 * assume what type getId returns.
	 */
	public static final String IBMCopyright = "Licensed Materials-Property of Acme Widgets\n5724-C04\nCopyright Acme Widgets 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Widgets";
	
	/*
	 * Serialization marker.
	 */
	static final long serialVersionUID = 262144L;
	
	/**
	 * Return the unique identification number of the <code>Identifiable</code> object.
	 * 
	 * @return Object
	 */
	public abstract Object getId();
	
	/**
	 * Set the unique identification number of the <code>Identifiable</code> object.
	 * 
	 * @param n the identification number
	 */
	public abstract void setId(int n);
	
	/**
	 * Return the name of the <code>Identifiable</code> object.
	 * 
	 * @return String
	 */
	public abstract String getName();
	
	/**
	 * Set the name of the <code>Identifiable</code> object.
	 * 
	 * @param n the name
	 */
	public abstract void setName(String n);
	
	/**
	 * Return the description of the <code>Identifiable</code> object.
	 * 
	 * @return String
	 */
	public abstract String getDescription();
	
	/**
	 * Set the description of the <code>Identifiable</code> object.
	 * 
	 * @param d the description
	 */
	public abstract void setDescription(String d);
}
