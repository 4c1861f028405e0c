package candle.kjr.swing;

import javax.swing.Icon;
import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have values in columns, shown by JTreeTable.
 */
public interface TreeTableModel extends TreeModel
{
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValue(Object node, int column);

	public boolean isValueEditable(Object node, int column);

	public void setValue(Object value, Object node, int column);

	public Icon getIcon(Object node, boolean leaf, boolean expanded);
}
