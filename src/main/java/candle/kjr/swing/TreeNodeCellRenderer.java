/*
 * Draws column 0 of a tree table as an indented row with an expand/collapse button and a node
 * label. It also acts as that cell's editor, so a click on the button toggles the node. The
 * renderer and editor paths both fill one shared panel through prepareComponent, which records the
 * row in currentRow. treeActionPerformed later reads that row, so the editor must be prepared for
 * a row before its button fires. Editing is accepted only for mouse events that land on the
 * button, and it is cancelled right after the toggle.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * This class represents a tree node cell renderer and editor for a JTreeTable. It is a replacement
 * for the Swing tree's TreeCellRenderer.
 */
public class TreeNodeCellRenderer extends javax.swing.AbstractCellEditor implements
        javax.swing.table.TableCellRenderer, javax.swing.table.TableCellEditor {
    protected JTreeTable treeTable;

    protected JPanel panel;

    protected JButton iconButton;

    protected JLabel nodeLabel;

    protected GridBagConstraints iconButtonConstraints;

    protected GridBagConstraints nodeLabelConstraints;

    /**
     * Drawn around the label only when the cell is both focused and selected.
     */
    protected Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

    /**
     * A one-pixel empty border used for every other cell, so the label keeps a small margin when
     * it has no focus highlight.
     */
    protected Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    /**
     * Stays -1 until prepareComponent runs. treeActionPerformed toggles whichever row was prepared
     * last.
     */
    protected int currentRow = -1;

    public TreeNodeCellRenderer(JTreeTable treeTable) {
        this.treeTable = treeTable;
        panel = new JPanel(new GridBagLayout());
        panel.setOpaque(true);
        iconButton = new JButton();
        iconButton.setOpaque(false);
        // Without a border the button shows only the expand or collapse icon.
        iconButton.setBorder(null);
        iconButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                TreeNodeCellRenderer.this.treeActionPerformed();
            }
        });
        nodeLabel = new JLabel();
        nodeLabel.setOpaque(true);
        nodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // A fill of 0 is NONE and a weight of 0 keeps the button at its natural size. The label's
        // fill of 1 is BOTH with weight 1, so it takes all remaining width. Each constraints
        // object gets its own default Insets, so changing one left inset never changes the other.
        iconButtonConstraints = createGridBagConstraints(0, 0, 1, 1, 0, 0, 0,
                GridBagConstraints.CENTER, null);
        nodeLabelConstraints = createGridBagConstraints(1, 0, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, null);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        prepareComponent(value, isSelected, hasFocus, row, column);
        return panel;
    }

    /**
     * Hit-tests the click against a laid-out copy of the cell, so only clicks on the +/- button
     * start editing. Clicks anywhere else in the cell return false.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            Point point = ((MouseEvent) anEvent).getPoint();
            int row = treeTable.rowAtPoint(point);
            int column = treeTable.columnAtPoint(point);
            if (row >= 0 && column >= 0) {
                javax.swing.table.TableCellEditor cellEditor = treeTable.getJTable().getCellEditor(
                        row, column);
                if (cellEditor instanceof TreeNodeCellRenderer) {
                    Rectangle cellRect = treeTable.getJTable().getCellRect(row, column, false);
                    // prepareEditor runs prepareComponent on this same instance, which rebuilds
                    // the shared panel and sets currentRow to the clicked row.
                    Component editor = treeTable.getJTable().prepareEditor(cellEditor, row, column);
                    treeTable.getJTable().add(editor);
                    // The editor is added and laid out off-screen at the cell's size, so
                    // getComponentAt can find which child sits under the click.
                    editor.setBounds(-1000, -1000, cellRect.width, cellRect.height); // place editor
                    // out of view
                    editor.validate();
                    // Moves the table-space point into the cell's own coordinates before the hit
                    // test.
                    point.translate(-cellRect.x, -cellRect.y);
                    Component component = editor.getComponentAt(point);
                    // Removed again, so the probe never stays in the table.
                    treeTable.getJTable().remove(editor);
                    if (component == iconButton)
                        return true; // accept the event if it is for the +/- button
                }
            }
        }
        return false;
    }

    /**
     * Returning false keeps a click on the button from changing the table's selection.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return false;
    }

    public Object getCellEditorValue() {
        // There is no value to commit, because the toggle ends editing by cancelling it.
        return null;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // hasFocus is forced to true, so a selected cell being edited shows the focus border.
        prepareComponent(value, isSelected, true, row, column);
        return panel;
    }

    protected void prepareComponent(Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        BasicTreeUI treeUI = (BasicTreeUI) treeTable.getJTree().getUI();
        Icon collapsedIcon = treeUI.getCollapsedIcon();
        Icon expandedIcon = treeUI.getExpandedIcon();
        int leftChildIndent = treeUI.getLeftChildIndent();
        TreePath path = treeTable.getPathForRow(row);
        // The root has depth 0, its children depth 1, and so on.
        int nestingDepth = path.getPathCount() - 1;
        boolean isExpanded = treeTable.isExpanded(path);
        boolean isLeaf = treeTable.getModel().isLeaf(path.getLastPathComponent());
        // The root gets no offset. Otherwise the offset centres the icon in a 16-pixel slot: with
        // a 9-pixel icon, (16-9)/2 = 3 by integer division.
        int offset = nestingDepth == 0 ? 0 : (16 - expandedIcon.getIconWidth()) / 2;

        // The panel is emptied because leaf rows leave the button out, so the children must be
        // added again for each row.
        panel.removeAll();
        panel.setBackground(treeTable.getJTable().getBackground());
        iconButton.setIcon(isExpanded ? expandedIcon : collapsedIcon);
        iconButton.setPressedIcon(isExpanded ? expandedIcon : collapsedIcon);
        nodeLabel.setFont(treeTable.getJTable().getFont());
        nodeLabel.setText(value.toString());
        nodeLabel.setIcon(treeTable.getModel().getIcon(path.getLastPathComponent(), isLeaf,
                isExpanded));
        nodeLabel.setForeground((isSelected) ? treeTable.getJTable().getSelectionForeground()
                : treeTable.getJTable().getForeground());
        nodeLabel.setBackground((isSelected) ? treeTable.getJTable().getSelectionBackground()
                : treeTable.getJTable().getBackground());
        nodeLabel.setBorder((hasFocus && isSelected) ? focusBorder : noFocusBorder);
        if (!isLeaf) {
            // Worked example with depth 2, indent 7, icon width 9 and offset 3: a branch's button
            // starts at 2*(7+9)+2*3+7 = 45. A leaf's label starts at 3*(7+9)+2*3+6 = 60, which
            // puts it where a button would otherwise sit.
            iconButtonConstraints.insets.left = nestingDepth
                    * (leftChildIndent + collapsedIcon.getIconWidth()) + nestingDepth * offset
                    + leftChildIndent;
            nodeLabelConstraints.insets.left = 6;
        } else
            nodeLabelConstraints.insets.left = (1 + nestingDepth)
                    * (leftChildIndent + collapsedIcon.getIconWidth()) + nestingDepth * offset + 6;
        if (!isLeaf)
            panel.add(iconButton, iconButtonConstraints);
        panel.add(nodeLabel, nodeLabelConstraints);
        currentRow = row;
    }

    /**
     * The selection is saved as paths, not row numbers, because expanding or collapsing shifts the
     * row indices below the node.
     */
    protected void treeActionPerformed() {
        // store the selected rows
        int[] selectedRows = treeTable.getSelectedRows();
        TreePath[] selectedPaths = new TreePath[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++)
            selectedPaths[i] = treeTable.getPathForRow(selectedRows[i]);
        treeTable.clearSelection();

        // expand/collapse the node and fire editing canceled
        if (treeTable.isExpanded(currentRow))
            treeTable.collapseRow(currentRow);
        else
            treeTable.expandRow(currentRow);
        fireEditingCanceled();

        // restore selected rows
        for (int i = 0; i < selectedPaths.length; i++) {
            int row = treeTable.getRowForPath(selectedPaths[i]);
            // A saved path now hidden inside a collapsed node has no row (a negative result), so
            // it is not selected again.
            if (row >= 0)
                treeTable.addSelectionInterval(row, row);
        }
    }

    protected GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth,
            int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = gridx;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.gridwidth = gridwidth;
        gridBagConstraints.gridheight = gridheight;
        gridBagConstraints.weightx = weightx;
        gridBagConstraints.weighty = weighty;
        gridBagConstraints.fill = fill;
        gridBagConstraints.anchor = anchor;
        // A null insets argument keeps the fresh default insets of the new constraints object.
        if (insets != null)
            gridBagConstraints.insets = insets;
        return gridBagConstraints;
    }
}
