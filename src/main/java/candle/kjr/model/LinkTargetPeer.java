package candle.kjr.model;

/**
 * An object of the host application's model that links lead to.
 */
public interface LinkTargetPeer extends Identifiable
{
	public void setView(Object view);

	public void setSelectionMode(Object mode);
}
