package candle.kjr.model;

import candle.kjr.panel.PanelDataPool;

import java.util.Vector;

/**
 * A link of the host application's model, from a link source to a link
 * target. A link whose getId() is null is a new link.
 */
public interface LinkPeer extends Identifiable
{
	public Object getSourceId();

	public void setSourceId(Object id);

	public Object getTargetId();

	public void setTargetId(Object id);

	public Object getSelectionMode();

	public void setDefaultSelectionMode();

	/**
	 * @return the link's filters (FilterPeer)
	 */
	public Vector getFilters();

	/**
	 * @return the data of the link's panels
	 */
	public PanelDataPool makePanelDataPool();

	public void cleanup();
}
