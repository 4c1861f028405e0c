package candle.kjr.model;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The host application's model as the link wizard sees it.
 */
public interface WorkplacePeer
{
	public LinkPeer makeLink();

	public FilterPeer makeFilter();

	public ExpressionPeer makeExpression(LinkPeer link);

	public LinkSourcePeer getLinkSource(Object id);

	public LinkTargetPeer getLinkTarget(Object id);

	public Identifiable getIdentifiableObject(Object id);

	/**
	 * @return the list of the source's links
	 */
	public JList getLinkList(LinkSourcePeer source);

	public void insertElementAt(JList list, Object value, int index);

	/**
	 * @return the link shown by a row of the link list, or null for the
	 *         "Define New Link" row
	 */
	public LinkPeer getLink(JList list, Object value);

	/**
	 * @return 2 when the link's id is already used
	 */
	public int addLink(LinkPeer link);

	public void replaceLink(LinkPeer link);

	public void removeLink(LinkPeer link);

	public JComponent makeInformationPanel(String infoId);

	public void destroyInformationPanel(JComponent panel);
}
