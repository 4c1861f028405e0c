package candle.kjr.model;

/**
 * A filter of a link: Attribute Operator Value, joined to the next filter by
 * its Connector. Operators: 1 EQ, 2 NE, 3 GE, 4 LE, 5 LT, 6 GT. Connectors:
 * 1 AND, 2 OR.
 */
public interface FilterPeer
{
	public AttributePeer getAttribute();

	public void setAttribute(AttributePeer attribute);

	public int getOperator();

	public void setOperator(int operator);

	public Object getValue();

	public void setValue(Object value);

	public int getConnector();

	public void setConnector(int connector);
}
