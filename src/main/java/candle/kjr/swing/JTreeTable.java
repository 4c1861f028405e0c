/*
 * Shows a tree with extra table columns by putting a JTree and a JTable over one shared
 * TreeTableModelAdapter. Only the table is added to the layout. The tree supplies the row count,
 * the mapping between rows and paths, and the expand/collapse state. The table supplies selection,
 * mouse events, renderers, tooltips and the Scrollable sizes. Selection by path is turned into
 * table row numbers through the tree, so both views must read the same adapter, which setModel
 * installs and the constructor calls. Inside a JScrollPane viewport, addNotify installs the table
 * header as the column header and removeNotify takes it out.
 */
package candle.kjr.swing;

import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTreeTable extends JComponent implements Scrollable {

	private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n"
			+ "5724-C04\n"
			+ "Copyright Example Corp 1998,2013 All Rights Reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	/**
	 * Passed to each MultiLineToolTip the table creates; how the limit is applied is decided by
	 * that class.
	 */
	private static final int MAX_TIP_LENGTH = 150;
	/**
	 * Used only for a cell that is both selected and focused; other cells get the one-pixel empty
	 * border below.
	 */
	private Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
	private Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	/**
	 * Colors for columns 1 onward, picked by the renderer from the cell's selected state.
	 */
	private Color fgText = Colors.tableText();
	private Color fgTextSel = Colors.tableSelectedText();
	private Color bgText = Colors.tableBackground();
	private Color bgTextSel = Colors.tableSelectedBackground();

	/**
	 * Makes every tooltip shown by the table, including those set by JTreeTableCellRenderer for
	 * clipped text, a MultiLineToolTip.
	 */
	private class ToolTipTable extends JTable {
		public JToolTip createToolTip() {
			return new MultiLineToolTip(MAX_TIP_LENGTH);
		}
	}

	private JTree tree; // the tree
	private JTable table; // an extended table
	/**
	 * Replaced and disposed by each setModel call.
	 */
	private TreeTableModelAdapter modelAdapter; // model adapter shared by
												// the table and the
												// tree
	private TableColumnModel tcm;

	// Create a table with a specified tree model.
	public JTreeTable(TreeTableModel treeTableModel) {
		// Both views must exist before setModel, because it gives the new adapter to each of them.
		tree = new JTree();
		table = new ToolTipTable();

		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);

		setModel(treeTableModel);
	}

	// ****************************************************
	// * Table listening
	// ****************************************************

	public void addMouseListener(MouseListener listener) {
		// Listeners go to the inner table, so events arrive with the table as source and in table
		// coordinates.
		table.addMouseListener(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		table.removeMouseListener(listener);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	public void removeListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().removeListSelectionListener(listener);
	}

	public void addSelectionInterval(int startRow, int endRow) {
		table.addRowSelectionInterval(startRow, endRow);
	}
	
	public void removeSelectionInterval(int startRow, int endRow) {
		table.removeRowSelectionInterval(startRow, endRow);
	}

	// ****************************************************
	// * Tree listening
	// ****************************************************

	public void addSelectionPath(TreePath path) {
		// The row comes from the tree and is used as a table row; this holds only while both views
		// read the same adapter.
		int row = getRowForPath(path); // select the same row in table
		table.addRowSelectionInterval(row, row);
	}
	
	public void removeSelectionPath(TreePath path) {
		int row = getRowForPath(path); // unselect the same row in table
		table.removeRowSelectionInterval(row, row);
	}

	public void addSelectionPaths(TreePath[] paths) {
		for (int k = 0; k < paths.length; k++) {
			int row = getRowForPath(paths[k]); // select the same row in table
			table.addRowSelectionInterval(row, row);
		}
	}
	
	public void removeSelectionPaths(TreePath[] paths) {
		for (int k = 0; k < paths.length; k++) {
			int row = getRowForPath(paths[k]); // unselect the same row in table
			table.removeRowSelectionInterval(row, row);
		}
	}

	public void addSelectionRow(int row) {
		table.addRowSelectionInterval(row, row); // select the same row in table
	}
	
	public void removeSelectionRow(int row) {
		table.removeRowSelectionInterval(row, row); // unselect the same row in table
	}

	public void addSelectionRows(int[] rows) {
		for (int k = 0; k < rows.length; k++) {
			table.addRowSelectionInterval(rows[k], rows[k]); // select the same row in table
		}
	}
	
	public void removeSelectionRows(int[] rows) {
		for (int k = 0; k < rows.length; k++) {
			table.removeRowSelectionInterval(rows[k], rows[k]); // unselect the same row in table
		}
	}

	public void clearSelection() {
		table.clearSelection();
	}

	/**
	 * Maps each selected table row back to a tree path, in the table's row order; for rows {0, 2}
	 * it returns the paths of tree rows 0 and 2, and for no selection an empty array.
	 */
	public TreePath[] getSelectedPaths() {
		int[] rows = table.getSelectedRows();
		TreePath[] paths = new TreePath[rows.length];
		for (int k = 0; k < rows.length; k++) {
			paths[k] = getPathForRow(rows[k]);
		}
		return paths;
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	public TreePath getPathForRow(int row) {
		return tree.getPathForRow(row);
	}

	public int getRowForPath(TreePath path) {
		return tree.getRowForPath(path);
	}

	public void expandPath(TreePath path) {
		tree.expandPath(path);
	}

	public void collapsePath(TreePath path) {
		tree.collapsePath(path);
	}

	public void expandRow(int row) {
		tree.expandRow(row);
	}

	public void collapseRow(int row) {
		tree.collapseRow(row);
	}

	public boolean isCollapsed(TreePath path) {
		return tree.isCollapsed(path);
	}

	public boolean isCollapsed(int row) {
		return tree.isCollapsed(row);
	}

	public boolean isExpanded(TreePath path) {
		return tree.isExpanded(path);
	}

	public boolean isExpanded(int row) {
		return tree.isExpanded(row);
	}

	public TreeTableModel getModel() {
		return modelAdapter.getModel();
	}

	/**
	 * The old adapter is disposed before the new one is built, so the previous model no longer
	 * feeds either view.
	 */
	public void setModel(TreeTableModel model) {
		if (modelAdapter != null) {
			modelAdapter.dispose();
		}
		modelAdapter = new TreeTableModelAdapter(this, model);

		tree.setModel(modelAdapter);
		// Setting the table model rebuilds its columns, so the renderers below must be set after
		// this line and again on each model change.
		table.setModel(modelAdapter);

		// The renderer and the editor are two separate instances, used for any column whose class
		// is TreeNode.
		table.setDefaultRenderer(TreeNode.class, new TreeNodeCellRenderer(this));
		table.setDefaultEditor(TreeNode.class, new TreeNodeCellRenderer(this));
		table.setRowSelectionAllowed(true);
		JTreeTableCellRenderer renderer = new JTreeTableCellRenderer();
		// Kept in a field so the column renderer can read the current column widths.
		tcm = table.getColumnModel();
		//set column 1-n to our JLabel component
		//column 0 is handled by the JTree
		int colCount = tcm.getColumnCount();
		// Starts at 1. With four columns, columns 1 to 3 get the label renderer. With one column
		// or none the loop does nothing.
		for (int i = 1; i < colCount; i++) {
			tcm.getColumn(i).setCellRenderer(renderer);
		}
		
	}

	/**
	 * Counts only the rows the tree shows, so it changes as nodes are expanded or collapsed.
	 */
	public int getRowCount() {
		return tree.getRowCount();
	}

	public boolean isRootVisible() {
		return tree.isRootVisible();
	}

	public void setRootVisible(boolean val) {
		tree.setRootVisible(val);
	}

	public int rowAtPoint(Point point) {
		return table.rowAtPoint(point);
	}

	public int columnAtPoint(Point point) {
		return table.columnAtPoint(point);
	}

	public TableCellEditor getDefaultEditor(Class columnClass) {
		return table.getDefaultEditor(columnClass);
	}

	public void setDefaultEditor(Class columnClass, TableCellEditor editor) {
		table.setDefaultEditor(columnClass, editor);
	}

	public TableCellRenderer getDefaultRenderer(Class columnClass) {
		return table.getDefaultRenderer(columnClass);
	}

	public void setDefaultRenderer(Class columnClass, TableCellRenderer renderer) {
		table.setDefaultRenderer(columnClass, renderer);
	}

	public int getRowHeight() {
		return table.getRowHeight();
	}

	public void setRowHeight(int height) {
		table.setRowHeight(height);
	}

	public JTree getJTree() {
		return tree;
	}

	public JTable getJTable() {
		return table;
	}

	public void addNotify() {
		super.addNotify();
		// The header is set up once the component is in a hierarchy; removeNotify undoes this
		// before the superclass runs.
		configureEnclosingScrollPane();
	}

	public void removeNotify() {
		unconfigureEnclosingScrollPane();
		super.removeNotify();
	}

	/**
	 * The Scrollable sizes come from the table, so scrolling steps follow its rows even though
	 * this component is the viewport's view.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return table.getPreferredScrollableViewportSize();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return table.getScrollableBlockIncrement(visibleRect, orientation, direction);
	}

	public boolean getScrollableTracksViewportHeight() {
		return table.getScrollableTracksViewportHeight();
	}

	public boolean getScrollableTracksViewportWidth() {
		return table.getScrollableTracksViewportWidth();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return table.getScrollableUnitIncrement(visibleRect, orientation, direction);
	}

	/**
	 * The table's own scroll-pane setup would not run here, because the table's parent is this
	 * component and not a JViewport. So the table header is installed from here.
	 */
	protected void configureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// Make certain we are the viewPort's view and not, for
				// example, the rowHeaderView of the scrollPane -
				// an implementor of fixed columns might do this.
				JViewport viewport = scrollPane.getViewport();
				// Skips the setup when this component sits in the viewport but is not its main
				// view.
				if (viewport == null || viewport.getView() != this) {
					return;
				}
				scrollPane.setColumnHeaderView(table.getTableHeader());
				Border border = scrollPane.getBorder();
				// A border set by the application is kept; only a missing border or a
				// look-and-feel border is replaced.
				if (border == null || border instanceof UIResource) {
					scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
				}
			}
		}
	}

	protected void unconfigureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				JViewport viewport = scrollPane.getViewport();
				if (viewport == null || viewport.getView() != this) {
					return;
				}
				// Clears the header so the scroll pane no longer shows a header for a table that
				// has left it.
				scrollPane.setColumnHeaderView(null);
			}
		}
	}

	/**
	 * Renders every column but the tree column as an opaque label in the table colors.
	 */
	private class JTreeTableCellRenderer implements TableCellRenderer {
		
		public JTreeTableCellRenderer() {}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			String s = value.toString();
			// A new label is built on every call; none is reused between cells.
			JLabel comp = new JLabel(s);
			// Looks up the width through tcm with the view column index the table passes in. With
			// a width of 80 and text 120 pixels wide, the full text becomes the tooltip; text that
			// fits gets none.
			int w = tcm.getColumn(column).getWidth();
			int strw = comp.getFontMetrics(comp.getFont()).stringWidth(s);
			if (strw > w) {
				comp.setToolTipText(s);
			}
			comp.setOpaque(true);
			comp.setForeground(isSelected ? fgTextSel : fgText);
			comp.setBackground(isSelected ? bgTextSel : bgText);
			// Gets the focus border only when the cell has focus and is selected; a focused but
			// unselected cell keeps the empty border.
			comp.setBorder(hasFocus && isSelected ? focusBorder : noFocusBorder);

			return comp;
		}
	}
}
