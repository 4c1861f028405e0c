package candle.kjr.model;

import candle.kjr.panel.CPanel;

import java.util.Hashtable;

/**
 * An object of the host application's model that links start from.
 */
public interface LinkSourcePeer extends Identifiable
{
	/**
	 * @return the panel in which the user picks the link's target
	 */
	public CPanel getLinkTargetSelectorPanel(Hashtable context);
}
