package candle.kjr.swing;

import javax.swing.event.TableModelEvent;

/**
 * This class implements the interface required to use a TreeTableModel in a JTreeTable. It maintains the
 * tree and table model interfaces in rows and columns as they may expand or contract by the user. This
 * adapter acts as a proxy between the TreeTableModel and the TreeModel and TableModel required to implement
 * the JTreeTable.
 */
class TreeTableModelAdapter implements javax.swing.tree.TreeModel, javax.swing.table.TableModel {
   // Tree model data structures
   private javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();
   /**
    * Field names below are set to null by dispose; any later call on the adapter then fails.
    */
   private JTreeTable treeTable;
   private TreeTableModel model;

   // Data structures used to handle tree and table events
   private EventHandler eventHandler;

   /**
    * Initialize tree table model adapter with given JTreeTable and TreeTableModel objects.
    * 
    * @param treeTable The JTreeTable object.
    * @param model The TreeTableModel object.
    */
   public TreeTableModelAdapter(JTreeTable treeTable, TreeTableModel model) {
      this.treeTable = treeTable;
      this.model = model;

      // Register listeners for recieving tree and table events
      eventHandler = new EventHandler();
      model.addTreeModelListener(eventHandler);
      // Table rows change on expand and collapse as well as on model changes, so the adapter also
      // listens to the JTree.
      this.treeTable.getJTree().addTreeExpansionListener(eventHandler);
      this.treeTable.getJTree().addTreeWillExpandListener(eventHandler);
   }

   /**
    * Get tree table model.
    * 
    * @return The TreeTableModel object.
    */
   public TreeTableModel getModel() {
      return model;
   }

   /**
    * Destroy the tree table model. This method is called when the tree table model is no longer required.
    */
   public void dispose() {
      // Undoes exactly the three registrations made in the constructor.
      treeTable.getJTree().removeTreeExpansionListener(eventHandler);
      treeTable.getJTree().removeTreeWillExpandListener(eventHandler);
      model.removeTreeModelListener(eventHandler);
      eventHandler = null;
      model = null;
      treeTable = null;
   }

   /**
    * Get root of tree.
    * 
    * @return The tree root object.
    */
   public Object getRoot() {
      return model.getRoot();
   }

   /**
    * Get the child of the given parent at the specified index.
    * 
    * @param parent The parent node.
    * @param index The child index of parent.
    * @return The child node.
    */
   public Object getChild(Object parent, int index) {
      return model.getChild(parent, index);
   }

   /**
    * Get the number of children for the given parent.
    * 
    * @param parent The parent node.
    * @return The child count of parent.
    */
   public int getChildCount(Object parent) {
      return model.getChildCount(parent);
   }

   /**
    * Determine if a node is leaf.
    * 
    * @return Return true if node is leaf, false otherwise.
    */
   public boolean isLeaf(Object node) {
      return model.isLeaf(node);
   }

   /**
    * Called if node value was changed by editing. This method never does anything since it not possible
    * to edit a tree node in a JTreeTable.
    * 
    * @param path The tree path.
    * @param value The node value.
    */
   public void valueForPathChanged(javax.swing.tree.TreePath path, Object value) {
   }

   /**
    * Get the index of the given child within its parent.
    * 
    * @param parent The parent node.
    * @param child The child node.
    * @return The index of the child or -1 if child is not a child of parent.
    */
   public int getIndexOfChild(Object parent, Object child) {
      return model.getIndexOfChild(parent, child);
   }

   /**
    * Add a TreeModelListener to this tree model.
    * 
    * @param l The TreeModelListener to add.
    */
   public void addTreeModelListener(javax.swing.event.TreeModelListener l) {
      listeners.add(javax.swing.event.TreeModelListener.class, l);
   }

   /**
    * Remove a TreeModelListener from this tree model.
    * 
    * @param l The TreeModelListener to remove.
    */
   public void removeTreeModelListener(javax.swing.event.TreeModelListener l) {
      listeners.remove(javax.swing.event.TreeModelListener.class, l);
   }

   /**
    * Get the number of rows in this model.
    * 
    * @return The number of rows in this model.
    */
   public int getRowCount() {
      // Rows are the currently visible tree rows, not the model's nodes; collapsed descendants are
      // not counted.
      return treeTable.getRowCount();
   }

   /**
    * Get the number of columns in this model.
    * 
    * @return The number of columns in this model.
    */
   public int getColumnCount() {
      return model.getColumnCount();
   }

   /**
    * Get the name of the column at the given index.
    * 
    * @return The column name.
    */
   public String getColumnName(int column) {
      return model.getColumnName(column);
   }

   /**
    * Get the class of the data in the column at the given index.
    * 
    * @param column The column index.
    * @return The class of the data in the column.
    */
   public Class getColumnClass(int column) {
      // Reporting TreeNode.class makes the table choose the renderer and editor registered for
      // that class in column 0, rather than one for the model's column class.
      if (column == 0)
         return javax.swing.tree.TreeNode.class; // overide the default column renderer/editor for column 0
      return model.getColumnClass(column);
   }

   /**
    * Determine if a cell is editable. The tree node cell is always editable. The other cells are editable
    * based on the value of the TreeTableModel.isValueEditable(...) method.
    * 
    * @param row The row index.
    * @param column The column index.
    * @return True if the cell at the given row and column is editable.
    */
   public boolean isCellEditable(int row, int column) {
      // Column 0 is always editable so that clicks reach TreeNodeCellRenderer.isCellEditable,
      // which accepts only clicks on the +/- button.
      if (column == 0)
         return true;
      // The row must map to a visible path, or getLastPathComponent is called on null.
      javax.swing.tree.TreePath treePath = treeTable.getPathForRow(row);
      return model.isValueEditable(treePath.getLastPathComponent(), column);
   }

   /**
    * Get the value of at the given row and column.
    * 
    * @param row The row index.
    * @param column The column index.
    * @return The cell value.
    */
   public Object getValueAt(int row, int column) {
      javax.swing.tree.TreePath treePath = treeTable.getPathForRow(row);
      return model.getValue(treePath.getLastPathComponent(), column);
   }

   /**
    * Set the value of at the given row and column.
    * 
    * @param value The cell value.
    * @param row The row index.
    * @param column The column index.
    */
   public void setValueAt(Object value, int row, int column) {
      javax.swing.tree.TreePath treePath = treeTable.getPathForRow(row);
      model.setValue(value, treePath.getLastPathComponent(), column);
   }

   /**
    * Add a TableModelListener to this tree table model.
    * 
    * @param l The table model listener.
    */
   public void addTableModelListener(javax.swing.event.TableModelListener l) {
      listeners.add(javax.swing.event.TableModelListener.class, l);
   }

   /**
    * Remove a TableModelListener from this tree table model.
    * 
    * @param l The table model listener.
    */
   public void removeTableModelListener(javax.swing.event.TableModelListener l) {
      listeners.remove(javax.swing.event.TableModelListener.class, l);
   }

   /**
    * Fire a TreeModelEvent to all registered TreeModelListeners.
    * 
    * @param e The TreeModelEvent to fire.
    */
   protected void fireTreeNodesChangedEvent(javax.swing.event.TreeModelEvent e) {
      // Tree listeners are notified first. Table listeners then get one whole-table change with no
      // row range, so any model change refreshes every row.
      java.util.EventListener[] listeners = this.listeners
            .getListeners(javax.swing.event.TreeModelListener.class);
      for (int i = 0; i < listeners.length; i++)
         ((javax.swing.event.TreeModelListener) listeners[i]).treeNodesChanged(e);
      fireTableChangedEvent(new javax.swing.event.TableModelEvent(this));
   }

   /**
    * Fire a TreeModelEvent to all registered TreeModelListeners.
    * 
    * @param e The TreeModelEvent to fire.
    */
   protected void fireTreeNodesInsertedEvent(javax.swing.event.TreeModelEvent e) {
      java.util.EventListener[] listeners = this.listeners
            .getListeners(javax.swing.event.TreeModelListener.class);
      for (int i = 0; i < listeners.length; i++)
         ((javax.swing.event.TreeModelListener) listeners[i]).treeNodesInserted(e);
      fireTableChangedEvent(new javax.swing.event.TableModelEvent(this));
   }

   /**
    * Fire a TreeModelEvent to all registered TreeModelListeners.
    * 
    * @param e The TreeModelEvent to fire.
    */
   protected void fireTreeNodesRemovedEvent(javax.swing.event.TreeModelEvent e) {
      java.util.EventListener[] listeners = this.listeners
            .getListeners(javax.swing.event.TreeModelListener.class);
      for (int i = 0; i < listeners.length; i++)
         ((javax.swing.event.TreeModelListener) listeners[i]).treeNodesRemoved(e);
      fireTableChangedEvent(new javax.swing.event.TableModelEvent(this));
   }

   /**
    * Fire a TreeModelEvent to all registered TreeModelListeners.
    * 
    * @param e The TreeModelEvent to fire.
    */
   protected void fireTreeStructureChangedEvent(javax.swing.event.TreeModelEvent e) {
      java.util.EventListener[] listeners = this.listeners
            .getListeners(javax.swing.event.TreeModelListener.class);
      for (int i = 0; i < listeners.length; i++)
         ((javax.swing.event.TreeModelListener) listeners[i]).treeStructureChanged(e);
      fireTableChangedEvent(new javax.swing.event.TableModelEvent(this));
   }

   /**
    * Fire a TableModelEvent to all registered TableModelListeners.
    * 
    * @param e The TableModelEvent to fire.
    */
   protected void fireTableChangedEvent(javax.swing.event.TableModelEvent e) {
      // Each call dispatches to the listeners registered when it starts.
      java.util.EventListener[] listeners = this.listeners
            .getListeners(javax.swing.event.TableModelListener.class);
      for (int i = 0; i < listeners.length; i++)
         ((javax.swing.event.TableModelListener) listeners[i]).tableChanged(e);
   }

   /**
    * Handle a TreeModelEvent received by this TreeModelListener.
    * 
    * @param e The TreeModelEvent to handle.
    */
   private void handleTreeNodesChangedEvent(javax.swing.event.TreeModelEvent e) {
      fireTreeNodesChangedEvent(e);
   }

   /**
    * Handle a TreeModelEvent received by this TreeModelListener.
    * 
    * @param e The TreeModelEvent to handle.
    */
   private void handleTreeNodesInsertedEvent(javax.swing.event.TreeModelEvent e) {
      fireTreeNodesInsertedEvent(e);
   }

   /**
    * Handle a TreeModelEvent received by this TreeModelListener.
    * 
    * @param e The TreeModelEvent to handle.
    */
   private void handleTreeNodesRemovedEvent(javax.swing.event.TreeModelEvent e) {
      fireTreeNodesRemovedEvent(e);
   }

   /**
    * Handle a TreeModelEvent received by this TreeModelListener.
    * 
    * @param e The TreeModelEvent to handle.
    */
   private void handleTreeStructureChangedEvent(javax.swing.event.TreeModelEvent e) {
      fireTreeStructureChangedEvent(e);
   }

   /**
    * This inner class represents a TreeExpansionListener and TreeModelListener implementation used by this
    * tree table model adapter to listen to tree model events received from this tree table.
    */
   private class EventHandler implements javax.swing.event.TreeExpansionListener,
         javax.swing.event.TreeModelListener, javax.swing.event.TreeWillExpandListener {
      /**
       * Set in treeWillCollapse and read in treeCollapsed, because once the node has collapsed its
       * descendants are no longer visible and can't be counted.
       */
      private int collapsingRows; // rows shown below the node that is about to collapse

      /** The number of rows shown below the path: its expanded descendants. */
      private int visibleDescendants(javax.swing.tree.TreePath path) {
         int row = treeTable.getRowForPath(path);
         int count = 0;
         javax.swing.tree.TreePath next;
         while ((next = treeTable.getPathForRow(row + count + 1)) != null && path.isDescendant(next)) {
            count++;
         }
         return count;
      }

      /**
       * Must be counted before the collapse, while the rows are still shown.
       */
      public void treeWillCollapse(javax.swing.event.TreeExpansionEvent e) {
         collapsingRows = visibleDescendants(e.getPath());
      }

      /**
       * Nothing to record here, since treeExpanded counts the new rows after they appear.
       */
      public void treeWillExpand(javax.swing.event.TreeExpansionEvent e) {
      }

      public void treeCollapsed(javax.swing.event.TreeExpansionEvent e) {
         javax.swing.tree.TreePath treePath = e.getPath();
         int startIndex = treeTable.getRowForPath(treePath);
         int numberOfChildren = collapsingRows;
         // No event when no rows were showing below the node, for example an empty folder.
         if (numberOfChildren > 0) {
            // Inclusive range of the removed rows: a node on row 3 with 2 visible descendants
            // removes rows 4 to 5.
            javax.swing.event.TableModelEvent tableModelEvent = new javax.swing.event.TableModelEvent(
                  TreeTableModelAdapter.this, startIndex + 1, startIndex + numberOfChildren,
                  TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
            fireTableChangedEvent(tableModelEvent);
         }
      }

      public void treeExpanded(javax.swing.event.TreeExpansionEvent e) {
         javax.swing.tree.TreePath treePath = e.getPath();
         int startIndex = treeTable.getRowForPath(treePath);
         // Includes deeper nodes that were already expanded, since they become visible again with
         // this node.
         int numberOfChildren = visibleDescendants(treePath);
         if (numberOfChildren > 0) {
            javax.swing.event.TableModelEvent tableModelEvent = new javax.swing.event.TableModelEvent(
                  TreeTableModelAdapter.this, startIndex + 1, startIndex + numberOfChildren,
                  TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
            fireTableChangedEvent(tableModelEvent);
         }
      }

      /**
       * Model changes reach the table only through these handlers, as a whole-table change.
       */
      public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
         handleTreeNodesChangedEvent(e);
      }

      public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
         handleTreeNodesInsertedEvent(e);
      }

      public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
         handleTreeNodesRemovedEvent(e);
      }

      public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
         handleTreeStructureChangedEvent(e);
      }
   }
}
