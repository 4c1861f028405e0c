package candle.kjr.panel;

import java.util.Hashtable;

/**
 * Callback contract for a panel's handler. createPanel instantiates it by reflection, so it needs
 * a public no-argument constructor. It then calls setContext, beforePanelBuilt, savePanelReference
 * and afterPanelBuilt in that order. The last two are called only if a main window exists.
 * Exceptions from them are caught and printed by createPanel.
 */
public interface CPanelHandler {
	public static final String IBMCopyright = "Licensed Materials-Property of IBM\n" +
			"5724-C04\n" +
			"Copyright IBM Corp 1998,2013 All Rights Reserved\n" +
			"US Govt Users Restricted Rights-Use,duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * The serial version ID
	 */
	static final long serialVersionUID = 1L<<18;

	/**
	 * Set the process context
	 * @param aContext context
	 */
	public void setContext(Hashtable aContext);
	
	/**
	 * Do anything that needs to be done before the panel
	 * is actually built
	 * @param panel panel about to be built
	 */
	public void beforePanelBuilt(CPanelDialog panel);

	/**
	 * A reference to the panel is in 'panel'. Save
	 * in case it's needed later
	 * @param panel panel to save
	 */
	public void savePanelReference(CPanel panel);

	/**
	 * After the panel is built, force some processing
	 * to occur before any data is filled in.
	 */
	public void afterPanelBuilt();
	
	/**
	 * Set data on the panel
	 * @param data Data interface
	 */
	public void setData(Object data);
	
	/**
	 * All of the data has been loaded into the
	 * fields.
	 */
	public void afterDataLoaded();

	/**
	 * Reset the data to original values
	 */
	public void resetData();

	/**
	 * Default data on panel
	 */
	public void defaultData();

	/**
	 * Is data on panels valid?
	 * @return boolean
	 */
	public boolean isValid();

	/**
	 * Get panel data
	 */
	public void getData();

	/**
	 * Cleanup the object's resources prior to disposing/deallocation 
	 */
	public void cleanup();
}
