package candle.kjr.panel;

import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.SList;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
 * An ordered group of panels. The list keeps insertion order, which is also the tab order in
 * getTabbedPane.
 */
public class CPanelGroup {

	private Bundle bundle;
	private SList panels;
	static Unit unit = null;

	/**
	 * Not usable: the public constructor is required so that all the
	 * initialization is done.
	 */
	private CPanelGroup() { }

	/**
	 * Constructor method
	 * @param aBundle resource bundle
	 * @param panelNames names of panels to be grouped
	 * @param useFullName use fullName
	 */
	public CPanelGroup(Bundle aBundle, Object[] panelNames, boolean useFullName) {

		panels = new SList();

		bundle = aBundle;
		// Each name is looked up in the bundle. A lookup that yields null makes add throw, so the
		// constructor fails.
		for (int i = 0; i < panelNames.length; i++)
			add(bundle.getPanel((String)panelNames[i],useFullName));

		return;
	}

	/**
	 * Add a new panel to the group
	 * @param aPanel a panel to add
	 */
	public void add(CPanel aPanel) {
		// Null is rejected here so the loops below can call panel methods without checks.
		if (aPanel != null)
			panels.add(aPanel);
		else
			throw new NullPointerException("Required parameter 'panel' is null");

		return;
	}

	/**
	 * Return the list of panels in the group
	 * @return enumerator to panels
	 */
	public Enumeration elements() {
		return panels.elements();
	}

	/**
	 * Build a tabbed Pane with the associated panels
	 * @return JTabbedPane
	 */
	public JTabbedPane getTabbedPane() {

		JTabbedPane tabbedPane = new JTabbedPane();
		CPanel panel;
		Enumeration e = panels.elements();
		String iconName;
		String toolTip;
		ImageIcon icon;

		while (e.hasMoreElements()) {
			panel = (CPanel) e.nextElement();

			iconName = panel.getIconId();
			toolTip = panel.getLongName();
			// An empty tooltip is treated as having no tooltip.
			if ((toolTip != null) && (toolTip.length() < 1))
				toolTip = null;

			icon = null;
			// A tab gets an icon only when the icon id is non-empty.
			if ((iconName != null) && (iconName.length() > 0))
			{
				icon = new ImageIcon(bundle.getImage(iconName));
			}
			tabbedPane.addTab(panel.getName(),icon,panel,toolTip);
		}

		return tabbedPane;
	}

	/**
	 * Are all the panels in the group valid?
	 * @return true if all panels are valid, false otherwise
	 */
	public boolean isValid() {
		boolean validation = true;

		CPanel c;
		Enumeration e = panels.elements();
		// Stops at the first invalid panel, so later panels are not asked.
		while (validation && e.hasMoreElements())
		{
			c = (CPanel) e.nextElement();
			validation = c.isValid();
		}

		return validation;
	}

	/**
	 * Set the data for all of the panels in the
	 * group -- Object can actually be any
	 * kind of data structure
	 * @param params parameters
	 */
	public void setData(Object params) {

		CPanel c;
		Enumeration e = panels.elements();
		while (e.hasMoreElements())
		{
			c = (CPanel) e.nextElement();
			c.setData(params);
		}

	}

	/**
	 * Reset data on all panels in the group
	 */
	public void resetData() {

		CPanel c;
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			c = (CPanel) e.nextElement();
			c.resetData();
		}
	}

	/**
	 * Default data on all panels in the group
	 */
	public void defaultData() {

		CPanel c;
		Enumeration e = panels.elements();
		while (e.hasMoreElements()) {
			c = (CPanel) e.nextElement();
			c.defaultData();
		}

	}

	/**
	 * Get data on all panels in the group
	 */
	public void getData() {

		CPanel panel;
		Enumeration e = panels.elements();
		while (e.hasMoreElements())
		{
			panel = (CPanel) e.nextElement();
			panel.getData();
		}

	}
	private boolean cleanUpPerformed = false;
	/**
	 * cleanup the object
	 */
	public void cleanup() {
		// The flag makes repeated calls, and finalize after an explicit cleanup, do nothing.
		if(cleanUpPerformed)
    		return;
    	else
    		cleanUpPerformed = true;
    	
    	/**
		 * Cleanup the panels we use to make up the group
		 */
		if (panels != null) {
			Enumeration e = panels.elements();
			while (e.hasMoreElements())
				((CPanel) e.nextElement()).cleanup();

			panels.clear();
			panels = null;
		}

		bundle = null;
	}
	
	/*
     * Cleans up if cleanup() has not been called yet.
     */
    @Override
    public void finalize() {
    	// Runs cleanup only when the owner never called it.
    	if (cleanUpPerformed) 
    		return;
    	else
    		cleanup();
    }
	static {
		unit =  new Unit("CPanelGroup", "candle.kjr.panel", "1.2");
	}

	static final long serialVersionUID = 1L << 18;
}
