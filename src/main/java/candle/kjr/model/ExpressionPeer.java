package candle.kjr.model;

import com.objectspace.jgl.Pair;

import javax.swing.JTree;

/**
 * A link's context expression, built from the terms of a tree.
 */
public interface ExpressionPeer
{
	public JTree getNextTermTree();

	public void freeNextTermTree();

	/**
	 * @return the term's icon and tool tip, or null
	 */
	public Pair insertTerm(Object node);

	/**
	 * @return the text and the caret position (Integer)
	 */
	public Pair toExternalString();

	public void setFromExternalString(String text);

	public void selectTermAt(int position);

	public Object evaluate() throws Exception;
}
