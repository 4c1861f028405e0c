package candle.kjr.swing.wizard.link;

import candle.kjr.model.AttributePeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.swing.wizard.WizardDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.adapters.VectorIterator;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Unit: LinkFiltersSlide
 */
public class LinkFiltersSlide extends Slide implements ActionListener,
        ItemListener, ListSelectionListener, PropertyChangeListener {

    /**
     * Trace unit used to log entry and exit of public methods such as cleanup().
     */
    static Unit unit = null;
    static {
        unit = new Unit("LinkFiltersSlide",
                "candle.kjr.swing.wizard.link", "1.4");
    }

    private WorkplacePeer workplace = null; // Workplace for View
    private LinkPeer link = null; // Link to be defined
    private LinkSourcePeer source = null; // Source for filter values
    private LinkTargetPeer target = null; // Target for filter attributes

    private AttributePeer defaultAttrib = null; // Default target attribute

    private TableModel dataModel = null;
    private JTable tableView = null;

    private JButton newButton = null;
    private JButton deleteButton = null;
    private JButton upButton = null;
    private JButton downButton = null;

    private JCheckBox andBox = null;

    private JComboBox attributeList = null;
    private JComboBox operatorList = null;
    private JComboBox valueList = null;
    private JComboBox connectorList = null;

    private JLabel nextText = null;

    /**
     * Same shape as the table data. Holds each cell's last recorded value, which
     * isValueChangedAt() compares against the current value.
     */
    private Object savedData[][] = null;
    /**
     * Fixed number of table rows. Rows are never added or removed. Insert, Remove, Up and Down
     * only shift contents within these rows.
     */
    private static final int MAX_FILTERS = 9; // Maximum no. of filters

    private static final int COLUMN_COUNT = 5;
    /**
     * tableView.getColumn() looks columns up by these header names, so the five names must stay
     * distinct.
     */
    private static final String COLUMN0_NAME = "";
    private static final String COLUMN1_NAME = "Target Attribute";
    private static final String COLUMN2_NAME = "Oper";
    private static final String COLUMN3_NAME = "Source Value";
    private static final String COLUMN4_NAME = "Conn";

    /**
     * Model column indexes. They must match the order of columnNames; column 0 holds only the row
     * number.
     */
    protected static final int ATTRIBUTE = 1;
    protected static final int OPERATOR = 2;
    protected static final int VALUE = 3;
    protected static final int CONNECTOR = 4;

    private static final String EQUAL = "EQ";
    private static final String NOT_EQUAL = "NE";
    private static final String GREATER_EQUAL = "GE";
    private static final String LESS_EQUAL = "LE";
    private static final String LESS_THAN = "LT";
    private static final String GREATER_THAN = "GT";
    private static final String AND = "AND";
    private static final String OR = "OR";

    private static final String INTRO1 = "Filtering can improve the relevance of a Workspace by including only";
    private static final String INTRO2 = "that data which relates to the Workspace originating the link.";

    private static final String INSTRUCTION1 = "- To specify a filter:  Select a target attribute (from the column on the left)";
    private static final String INSTRUCTION2 = "  and a source value (from the column on the right) to be matched.";

    private static final String NEXT = "Click 'Finish' to save the link or click '< Back' to revise your selections.";

    /**
     * Constructs a slide with filter definitions for a link. The existing
     * filters of the link are displayed.
     *
     * @param p
     *            Parent dialog containing this slide
     */
    public LinkFiltersSlide(WizardDialog p, WorkplacePeer w, LinkPeer l,
            AttributePeer a) {
        super(p, "LinkFiltersSlide");

        this.workplace = w;
        this.link = l;
        if (l != null) {
            // When a link is given, the workplace must be non-null. The target is left null here
            // and is only resolved in prepare() or getFilters().
            source = (LinkSourcePeer) w.getIdentifiableObject(l.getSourceId());
        }

        final String[] columnNames = { COLUMN0_NAME, COLUMN1_NAME,
                COLUMN2_NAME, COLUMN3_NAME, COLUMN4_NAME };

        final Object[][] data = new Object[MAX_FILTERS][COLUMN_COUNT];
        savedData = new Object[MAX_FILTERS][COLUMN_COUNT];

        for (int i = 0; i < data.length; i++) {
            // Column 0 holds the fixed numbers 1 to MAX_FILTERS. The row-moving loops start at
            // ATTRIBUTE, so these numbers never move.
            data[i][0] = new Integer(i + 1);
        }
        dataModel = new AbstractTableModel() {

            public int getColumnCount() {
                return columnNames.length;
            }

            public int getRowCount() {
                return data.length;
            }

            // An empty string reads as null, so choosing a blank combo item clears the cell for
            // every emptiness and completeness test.
            public Object getValueAt(int row, int col) {
                Object value = null;
                if (data[row][col] != null) {
                    if (!data[row][col].equals("")) {
                        value = data[row][col];
                    }
                }
                return value;
            }

            @Override
            public String getColumnName(int col) {
                return columnNames[col];
            }

            @Override
            public Class getColumnClass(int c) {
                // The class comes from row 0, so it is null for any column whose first row is
                // empty.
                Object value = getValueAt(0, c);

                if (value == null) {
                    return null;
                }
                return value.getClass();
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                boolean isEditable = false;
                // Commits any edit in progress before another cell is allowed to start editing.
                // The list loads below refill the shared combo boxes before their editor opens.
                stopCellEditing();
                switch (col) {
                case 0:
                    isEditable = false;
                    break;
                case 1:
                    loadAttributeList(row);
                    isEditable = true;
                    break;
                case 2:
                    // An operator can only be chosen once the row has both an attribute and a
                    // value.
                    isEditable = isRowComplete(row);
                    break;
                case 3:
                    loadValueList(row);
                    isEditable = true;
                    break;
                case 4:
                    // A connector joins this filter to the next non-empty one, so both rows must
                    // be complete before it can be edited.
                    isEditable = isRowComplete(row) && isNextRowComplete(row);
                    break;
                }
                return isEditable;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                data[row][col] = value;
            }
        };
        JPanel introPanel = new JPanel(new GridLayout(2, 1));
        introPanel.add(new JLabel(INTRO1));
        introPanel.add(new JLabel(INTRO2));

        JPanel instructionPanel = new JPanel(new GridLayout(3, 1));
        instructionPanel.add(new JLabel(""));
        instructionPanel.add(new JLabel(INSTRUCTION1));
        instructionPanel.add(new JLabel(INSTRUCTION2));

        valueList = new JComboBox();
        valueList.setName("LinkFiltersSlide.valueList");
        valueList.setEditable(false);
        valueList.setBackground(Color.lightGray);
        valueList.addItemListener(this);
        operatorList = new JComboBox();
        operatorList.setName("LinkFiltersSlide.operatorList");
        operatorList.setEditable(false);
        operatorList.setBackground(Color.lightGray);
        operatorList.addItem(LESS_THAN);
        operatorList.addItem(LESS_EQUAL);
        operatorList.addItem(EQUAL);
        operatorList.addItem(GREATER_EQUAL);
        operatorList.addItem(GREATER_THAN);
        operatorList.addItem(NOT_EQUAL);
        operatorList.addActionListener(this);
        attributeList = new JComboBox();
        attributeList.setName("LinkFiltersSlide.attributeList");
        attributeList.setEditable(false);
        attributeList.setBackground(Color.lightGray);
        attributeList.addItemListener(this);
        connectorList = new JComboBox();
        connectorList.setName("LinkFiltersSlide.connectorList");
        connectorList.setEditable(false);
        connectorList.setBackground(Color.lightGray);
        connectorList.addItem(AND);
        connectorList.addItem(OR);
        connectorList.addActionListener(this);
        tableView = new JTable(dataModel);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.getSelectionModel().addListSelectionListener(this);
        // Fixed column widths from setWidth() below only hold with auto-resize off.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumn column = tableView.getColumn(COLUMN0_NAME);
        TableCellRenderer renderer = column.getHeaderRenderer();
        // Number cells reuse the header renderer so they look like row headers. The tooltips are
        // set only when it is a DefaultTableCellRenderer.
        column.setCellRenderer(renderer);
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer)
                    .setToolTipText("Filter number");
            ((DefaultTableCellRenderer) column.getCellRenderer())
                    .setToolTipText("Click to select the row");
        }
        column.setMinWidth(18);
        column.setMaxWidth(18);
        // Each column reports width changes through propertyChange(), which ends any open edit.
        column.addPropertyChangeListener(this);

        column = tableView.getColumn(COLUMN1_NAME);
        column.setCellEditor(new DefaultCellEditor(attributeList));
        renderer = column.getHeaderRenderer();
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer)
                    .setToolTipText("Attributes of target");
        }
        renderer = new DefaultTableCellRenderer();
        ((DefaultTableCellRenderer) renderer)
                .setToolTipText("Click to see the list of attributes");
        column.setCellRenderer(renderer);
        column.setWidth(156);
        column.addPropertyChangeListener(this);

        column = tableView.getColumn(COLUMN2_NAME);
        column.setCellEditor(new DefaultCellEditor(operatorList));
        renderer = column.getHeaderRenderer();
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer)
                    .setToolTipText("Comparison operator");
        }
        renderer = new DefaultTableCellRenderer();
        ((DefaultTableCellRenderer) renderer)
                .setToolTipText("Click to see the list of comparison operators");
        column.setCellRenderer(renderer);
        column.setWidth(30);
        column.addPropertyChangeListener(this);

        column = tableView.getColumn(COLUMN3_NAME);
        column.setCellEditor(new DefaultCellEditor(valueList));
        renderer = column.getHeaderRenderer();
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer)
                    .setToolTipText("Values from source");
        }
        renderer = new DefaultTableCellRenderer();
        ((DefaultTableCellRenderer) renderer)
                .setToolTipText("Click to see the list of values");
        column.setCellRenderer(renderer);
        column.setWidth(156);
        column.addPropertyChangeListener(this);

        column = tableView.getColumn(COLUMN4_NAME);
        column.setCellEditor(new DefaultCellEditor(connectorList));
        renderer = column.getHeaderRenderer();
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer)
                    .setToolTipText("Connector between filters");
        }
        renderer = new DefaultTableCellRenderer();
        ((DefaultTableCellRenderer) renderer)
                .setToolTipText("Click to see the list of filter connectors");
        column.setCellRenderer(renderer);
        column.setWidth(36);
        column.addPropertyChangeListener(this);

        JScrollPane scrollPane = new JScrollPane(tableView);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel tablePanel = new JPanel(new GridBagLayout());
        tablePanel.setBorder(BorderFactory.createEtchedBorder());

        JPanel buttonPanel = new JPanel(new GridLayout(1, 4, 5, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        newButton = new JButton("Insert");
        newButton.setName("LinkFiltersSlide.newButton");
        newButton.setEnabled(false);
        newButton.setToolTipText("Insert a new row before the selected row(s)");
        newButton.addActionListener(this);
        buttonPanel.add(newButton);

        deleteButton = new JButton("Remove");
        deleteButton.setName("LinkFiltersSlide.deleteButton");
        deleteButton.setEnabled(false);
        deleteButton.setToolTipText("Delete the selected row(s)");
        deleteButton.addActionListener(this);
        buttonPanel.add(deleteButton);

        upButton = new JButton("Up");
        upButton.setName("LinkFiltersSlide.upButton");
        upButton.setEnabled(false);
        upButton.setToolTipText("Move selected row(s) up one row");
        upButton.addActionListener(this);
        buttonPanel.add(upButton);

        downButton = new JButton("Down");
        downButton.setName("LinkFiltersSlide.downButton");
        downButton.setEnabled(false);
        downButton.setToolTipText("Move selected row(s) down one row");
        downButton.addActionListener(this);
        buttonPanel.add(downButton);

        JPanel nextPanel = new JPanel(new GridLayout(1, 1));
        nextText = new JLabel(NEXT);
        nextPanel.add(nextText);

        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        add(introPanel, cons);
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        add(instructionPanel, cons);
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 2;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        tablePanel.add(scrollPane, cons);
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 0;
        tablePanel.add(buttonPanel, cons);
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 0;
        tablePanel.add(new JLabel(), cons);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.5;
        add(tablePanel, cons);
        cons.anchor = GridBagConstraints.SOUTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        // Row 3 is left unused, and weighty 0 keeps this label at the bottom of the free space.
        cons.gridy = 4;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        add(nextPanel, cons);

        // Runs with target still null; prepare() reloads the table once the link target is known.
        loadFilterTable();

        return;
    }

    /**
     * Processes action events for buttons (New, Delete, Up, Down).
     */
    public void actionPerformed(ActionEvent e) {
        // Dispatch is by component name. The operator and connector combo boxes also send action
        // events here, and they match no branch, so they are ignored.
        String name = ((Component) e.getSource()).getName();
        if (name.equals("LinkFiltersSlide.newButton")) {
            doNew(e);
        } else if (name.equals("LinkFiltersSlide.deleteButton")) {
            doDelete(e);
        } else if (name.equals("LinkFiltersSlide.upButton")) {
            doUp(e);
        } else if (name.equals("LinkFiltersSlide.downButton")) {
            doDown(e);
        }

        return;
    }

    /**
     * Releases data resources held by the slide.
     */
    @Override
    public void cleanup() {
        // After cleanup the table and model fields are null, so the slide must not be synchronized
        // or edited again.
        Function fn = unit.entry(entryOf.Public, "cleanup()");

        super.cleanup();
        workplace = null;
        link = null;
        source = null;
        target = null;
        defaultAttrib = null;

        dataModel = null;
        tableView = null;
        newButton = null;
        deleteButton = null;
        upButton = null;
        downButton = null;
        andBox = null;
        attributeList = null;
        operatorList = null;
        valueList = null;
        connectorList = null;
        nextText = null;

        fn.exit();
        return;
    }

    /** Processes selected rows for Delete button pressed. */
    public void doDelete(ActionEvent e) {
        int[] rows = tableView.getSelectedRows();

        // Commits the open edit first, so the edited value moves with its row instead of being
        // written into a shifted row.
        stopCellEditing();
        // Highest index first, so earlier removals never shift rows still waiting to be removed.
        // For rows {2,5}, removing 5 first leaves row 2 in place.
        if (rows.length > 0) { // Delete selected rows in reverse order
            for (int i = rows.length - 1; i >= 0; i--) {
                removeRow(rows[i]);
            }
            if (rows.length > 1) {
                tableView.clearSelection();
            } else {
                tableView.repaint();
            }
            requestSync();
        }
    }

    /**
     * Moves rows below a deleted row up one row and clears the last row.
     *
     * @param row
     *            Row to be deleted
     */
    public void removeRow(int row) {
        int d = 0;

        // Example with 9 rows, removing row 3: rows 4 to 8 copy into rows 3 to 7. The loop ends
        // with d equal to 9, so row 8 is cleared below.
        for (d = row + 1; d < dataModel.getRowCount(); d++) {
            for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
                replaceValueAt(dataModel.getValueAt(d, col), d - 1, col);
            }
        }
        for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
            replaceValueAt(null, d - 1, col);
        }
    }

    /** Processes selected rows for New button pressed. */
    public void doNew(ActionEvent e) {
        int[] rows = tableView.getSelectedRows();

        stopCellEditing();
        // Highest index first, so each blank lands before the row the user selected. Each insert
        // needs a free last row; once that row is used, the remaining inserts do nothing.
        if (rows.length > 0) { // Insert blank for selected rows in reverse order
            for (int i = rows.length - 1; i >= 0; i--) {
                insertRow(rows[i]);
            }
            if (rows.length > 1) {
                tableView.clearSelection();
            } else {
                tableView.repaint();
            }
            requestSync();
        }
    }

    /**
     * Moves rows below an insertion point down one row to make room for the new
     * row.
     *
     * @param row
     *            Row where a the inserted blank is desired
     */
    public void insertRow(int row) {
        int d;

        // Only shifts when the last row is empty, so no filter is pushed off the end. Otherwise
        // the call does nothing.
        if (isRowEmpty(dataModel.getRowCount() - 1)) { // Last row is not used
            // Example with 9 rows, inserting at row 2: rows 2 to 7 copy into rows 3 to 8. The loop
            // stops with d equal to row, which is then blanked.
            for (d = dataModel.getRowCount() - 1; d > row; d--) {
                for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
                    replaceValueAt(dataModel.getValueAt(d - 1, col), d, col);
                }
            }
            for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
                replaceValueAt(null, d, col);
            }
        }
    }

    /**
     * Processes selected rows for Up button pressed. Rows swapped in ascending
     * order.
     */
    public void doUp(ActionEvent e) {
        int[] rows = tableView.getSelectedRows();

        stopCellEditing();
        if (rows.length > 0) {
            // Selection is rebuilt so it follows the moved rows. Row 0 cannot move up and is left
            // unselected.
            tableView.clearSelection();
            // Ascending order moves a contiguous block as a unit. For {3,4}, row 3 swaps with 2,
            // then row 4 swaps with 3, ending selected as {2,3}.
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] > 0) {
                    swapRow(rows[i], rows[i] - 1);
                    tableView.addRowSelectionInterval(rows[i] - 1, rows[i] - 1);
                }
            }
            requestSync();
        }
    }

    /**
     * Processes selected rows for Down button pressed. Rows swapped in
     * descending order.
     */
    public void doDown(ActionEvent e) {
        int[] rows = tableView.getSelectedRows();

        stopCellEditing();
        if (rows.length > 0) {
            tableView.clearSelection();
            // Descending order is the mirror of doUp(). The last row cannot move down and is left
            // unselected.
            for (int i = rows.length - 1; i >= 0; i--) {
                if (rows[i] < dataModel.getRowCount() - 1) {
                    swapRow(rows[i], rows[i] + 1);
                    tableView.addRowSelectionInterval(rows[i] + 1, rows[i] + 1);
                }
            }
            requestSync();
        }
    }

    /**
     * Exchanges data values between two rows.
     *
     * @param row
     *            First row
     * @param swapped
     *            Row to be swapped with row
     */
    public void swapRow(int row, int swapped) {
        Object save = null;

        // Column 0 is skipped, so row numbers stay in place while the contents swap.
        for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
            save = dataModel.getValueAt(swapped, col);
            replaceValueAt(dataModel.getValueAt(row, col), swapped, col);
            replaceValueAt(save, row, col);
        }
    }

    /**
     * After a changed selection, moves editing to the next row without an
     * attribute and defaults the operator or connector of the edited row.
     *
     * @param e
     *            Item event of the combo box
     */
    public void doEditAttribute(ItemEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();

        if (comboBox.getSelectedItem() instanceof AttributePeer) {
            if (target != null) {
                // The editor combo box is laid over the cell being edited, so its location
                // identifies that cell.
                int row = tableView.rowAtPoint(comboBox.getLocation(null));
                int col = tableView.columnAtPoint(comboBox.getLocation(null));

                if (col != 0 && isValueChangedAt(row, col)) {
                    // Records the new value so later events for the same value are not treated as
                    // changes again.
                    saveValueAt(row, col);
                    int d = row;
                    // Searches forward with wrap-around for a row without an attribute. It stops
                    // on returning to the edited row. If the edited row has none itself, d stays
                    // at row.
                    while (dataModel.getValueAt(d, ATTRIBUTE) != null) { // Find row without attribute
                        d++;
                        if (d >= dataModel.getRowCount()) {
                            d = 0;
                        }
                        if (d == row) {
                            break;
                        }
                    }

                    if (dataModel.getValueAt(d, ATTRIBUTE) == null) {
                        editCellAt(d, ATTRIBUTE);
                    }

                    // d equal to row means the edited row itself needs an attribute or no free row
                    // exists; either way its operator defaults to EQ.
                    if (d == row) {
                        if (dataModel.getValueAt(row, OPERATOR) == null) {
                            dataModel.setValueAt(EQUAL, row, OPERATOR);
                        }
                    } else if (d > row) {
                        if (dataModel.getValueAt(row, CONNECTOR) == null) {
                            dataModel.setValueAt(AND, row, CONNECTOR);
                        }
                    }
                }
            }
        }
        requestSync();
    }

    /**
     * After a changed selection, moves editing to the value cell of the edited
     * row and defaults its operator.
     *
     * @param e
     *            Item event of the combo box
     */
    public void doEditValue(ItemEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();

        // Acts only on an actual attribute object, so selecting the blank item or a non-attribute
        // changes nothing but still resynchronizes.
        if (comboBox.getSelectedItem() instanceof AttributePeer) {
            if (source != null) {
                int row = tableView.rowAtPoint(comboBox.getLocation(null));
                int col = tableView.columnAtPoint(comboBox.getLocation(null));

                if (col != 0 && isValueChangedAt(row, col)) {
                    saveValueAt(row, col);
                    editCellAt(row, VALUE);
                    if (dataModel.getValueAt(row, OPERATOR) == null) {
                        dataModel.setValueAt(EQUAL, row, OPERATOR);
                    }
                }
            }
        }
        requestSync();
    }

    /**
     * Processes changes to current table row selection (such as selection of an
     * existing row or scrolling to an unselected row. Updates the state of all
     * table controls based on the current row selection.
     */
    public void doTable(ListSelectionEvent e) {
        requestSync();
    }

    /**
     * Updates the state of all table controls based on the current row
     * selection.
     * <p>
     * Complete rows get the EQ operator and, except for the last row, the AND
     * connector by default. The Insert, Delete and Move buttons are disabled
     * if no rows are selected.
     *
     * @return true if data is acceptable; false if not
     */
    public boolean synchronize() {
        boolean isComplete = true;
        // -1 when no cell is being edited. The edited row is protected from having its operator
        // and connector cleared.
        int row = tableView.getEditingRow();

        int lastRow = getLastRow();
        // The last non-empty row never keeps a connector. This is skipped only while a row below
        // it is being edited.
        if (lastRow >= 0 && row <= lastRow) { // Last filter has no connector
            setValueAt(null, lastRow, CONNECTOR);
        }

        // Walks only non-empty rows, from last to first. Empty rows in between are skipped, and
        // with no data the loop does not run and the result is true.
        for (int i = lastRow; i >= 0; i = getPriorRow(i)) {
            if (isRowComplete(i)) {
                if (dataModel.getValueAt(i, OPERATOR) == null) {
                    setValueAt(EQUAL, i, OPERATOR);
                }
                if (i != lastRow) {
                    if (dataModel.getValueAt(i, CONNECTOR) == null) {
                        setValueAt(AND, i, CONNECTOR);
                    }
                }
            } else { // Incomplete (possibly in edit)
                // An incomplete row loses its defaults unless it is the one being edited, so
                // unfinished input is not wiped mid-edit.
                if (i != row) {
                    setValueAt(null, i, OPERATOR);
                    setValueAt(null, i, CONNECTOR);
                }
                isComplete = false;
            }
        }

        if (newButton != null) {
            // Mirrors insertRow(), which does nothing unless the last row is free.
            newButton.setEnabled(tableView.getSelectedRowCount() > 0
                    && isRowEmpty(dataModel.getRowCount() - 1));
        }

        if (deleteButton != null) {
            deleteButton.setEnabled((tableView.getSelectedRowCount() > 0));
        }

        if (upButton != null) {
            upButton.setEnabled((tableView.getSelectedRowCount() > 0));
        }

        if (downButton != null) {
            downButton.setEnabled((tableView.getSelectedRowCount() > 0));
        }

        return isComplete;
    }

    /**
     * Updates the state of all table controls based on the current row
     * selection.
     *
     * @param finishButton
     *            Finish button of controlling dialog
     * @param nextButton
     *            Next button of controlling dialog
     */
    @Override
    public void synchronize(JButton finishButton, JButton nextButton,
            JButton backButton, JButton cancelButton) {
        boolean isComplete = synchronize();
        // Finish stays hidden and Back stays disabled on this slide. Next and Cancel are enabled
        // only when every non-empty row is complete.
        finishButton.setVisible(false);
        nextButton.setEnabled(isComplete);
        backButton.setEnabled(false);
        cancelButton.setEnabled(isComplete);

    }

    /**
     * Makes the slide visible (or not visible) in the wizard. If visible the
     * first editable cell is selected and made ready for edit.
     *
     * @param visibility
     *            <code>true</code> to display slide; <code>false</code> to
     *            hide slide.
     */
    @Override
    public void setVisible(boolean visibility) {
        // super.setVisible() runs only on an actual change. The editing below is repeated each
        // time the slide is shown.
        if (visibility != isVisible()) {
            super.setVisible(visibility);
        }
        if (isVisible()) {
            int row = -1;
            int column = -1;

            // The first row missing an attribute gets its attribute cell; a row with an attribute
            // but no value gets its value cell. If every row has both, no cell is opened.
            for (row = 0; row < dataModel.getRowCount(); row++) {
                if (dataModel.getValueAt(row, ATTRIBUTE) == null) {
                    column = ATTRIBUTE;
                    break;
                }
                if (dataModel.getValueAt(row, VALUE) == null) {
                    column = VALUE;
                    break;
                }
            }
            if (column != -1) {
                editCellAt(row, column);
            }
        }
    }

    /**
     * Safely requests edit mode for the table cell at the specified position.
     *
     * @param row
     *            Row position
     * @param column
     *            Column position
     */
    public void editCellAt(int row, int column) {
        try {
            // Any IllegalArgumentException from starting the edit is swallowed, so callers need no
            // range check of their own.
            tableView.editCellAt(row, column);
        } catch (IllegalArgumentException ex) {
            // Ignore exception - COLUMN0 not editable
        }

        try {
            if (tableView.getEditorComponent() instanceof JComboBox) {
                ((JComboBox) tableView.getEditorComponent()).showPopup();
            }
        } catch (IllegalComponentStateException ex) {
            // Ignore exception - edited cell not showing
        }
    }

    /**
     * Processes changes to current table row selection (such as selection of an
     * existing row or scrolling to an unselected row. Updates the state of all
     * table controls based on the current row selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        doTable(e);
    }

    /**
     * Prepares the slide for display. The target for the current link is
     * obtained and, if it changed, the filter table is reloaded.
     *
     * @return true if preparation succeeded; false if not
     * @see candle.kjr.swing.wizard.Slide#prepare
     */
    @Override
    public boolean prepare() {
        if (link != null) {
            LinkTargetPeer t = (LinkTargetPeer) workplace.getIdentifiableObject(link.getTargetId());
            if (t != null) {
                // Reloads only when the target differs, so edits survive moving back and forth
                // between slides while the target is unchanged.
                if (!t.equals(target)) {
                    target = t;
                    loadFilterTable();
                }
            }
        }
        boolean ret = super.prepare();
        // Reapplied after super.prepare() so the fixed column widths still hold.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        return ret;

    }

    /**
     * Loads the filter table with currently defined filters.
     */
    private synchronized void loadFilterTable() {
        String valueOper = null;
        String valueConn = null;

        int n = 0;
        Enumeration e = null;
        Vector filters = null;
        FilterPeer f = null;

        // Uses replaceValueAt() so loaded values are recorded as unchanged for isValueChangedAt().
        // The link may hold at most MAX_FILTERS entries, since n indexes the fixed rows directly.
        if (link != null) {
            filters = link.getFilters();
            if (filters != null) {
                e = filters.elements();
                while (e.hasMoreElements()) {
                    f = (FilterPeer) e.nextElement();
                    if (f != null) {
                        replaceValueAt(f.getValue(), n, VALUE);
                        // Operator codes 1 to 6 are EQ, NE, GE, LE, LT and GT; getFilters() maps
                        // them back the same way. Any other code shows as "?".
                        switch (f.getOperator()) {
                        case 1:
                            valueOper = EQUAL;
                            break;
                        case 2:
                            valueOper = NOT_EQUAL;
                            break;
                        case 3:
                            valueOper = GREATER_EQUAL;
                            break;
                        case 4:
                            valueOper = LESS_EQUAL;
                            break;
                        case 5:
                            valueOper = LESS_THAN;
                            break;
                        case 6:
                            valueOper = GREATER_THAN;
                            break;
                        default:
                            valueOper = "?";
                            break;
                        }
                        replaceValueAt(valueOper, n, OPERATOR);

                        replaceValueAt(f.getAttribute(), n, ATTRIBUTE);

                        // Connector codes are 1 for AND and 2 for OR; anything else shows as "?".
                        switch (f.getConnector()) {
                        case 1:
                            valueConn = AND;
                            break;
                        case 2:
                            valueConn = OR;
                            break;
                        default:
                            valueConn = "?";
                            break;
                        }
                        replaceValueAt(valueConn, n, CONNECTOR);
                    }
                    // Advances even for a null filter, so a null entry leaves a blank row.
                    n++;
                }
            }
        }
        // Clears every row after the loaded filters, so a reload for a new target discards edits
        // beyond them.
        for (; n < dataModel.getRowCount(); n++) {
            for (int col = ATTRIBUTE; col < dataModel.getColumnCount(); col++) {
                replaceValueAt(null, n, col);
            }
        }
    }

    /** Determines if there are filter definitions after this row. */
    public boolean isLastRow(int row) {
        boolean isLast = false;

        // An empty row is never last, even when nothing follows it.
        if (!isRowEmpty(row)) { // Current row not empty
            isLast = true;
            for (int i = row + 1; i < dataModel.getRowCount(); i++) {
                if (!isRowEmpty(i)) {
                    return false;
                }
            }
        }
        return isLast;
    }

    /** Finds first row with data. */
    public int getFirstRow() {
        int row = -1;
        // Returns the row count, not -1, when every row is empty.
        for (row = 0; row < dataModel.getRowCount(); row++) {
            if (!isRowEmpty(row)) {
                break;
            }
        }
        return row;
    }

    /** Finds last row with data. */
    public int getLastRow() {
        int row = -1;
        // Returns -1 when every row is empty.
        for (row = dataModel.getRowCount() - 1; row >= 0; row--) {
            if (!isRowEmpty(row)) {
                break;
            }
        }
        return row;
    }

    /** Finds row having data prior to the current row. */
    public int getPriorRow(int row) {
        int prior = -1;
        for (prior = row - 1; prior >= 0; prior--) {
            if (!isRowEmpty(prior)) {
                break;
            }
        }
        return prior;
    }

    /** Finds row having data immediately after to the current row. */
    public int getNextRow(int row) {
        int next = -1;
        // Returns the row count when no non-empty row follows; the loop in getFilters() then stops
        // because that exceeds getLastRow().
        for (next = row + 1; next < dataModel.getRowCount(); next++) {
            if (!isRowEmpty(next)) {
                break;
            }
        }
        return next;
    }

    /** Determines if next row with data is complete. */
    public boolean isNextRowComplete(int row) {
        boolean isComplete = false;

        // Only the first non-empty row after row is examined. The result is false when there is
        // none.
        for (int i = row + 1; i < dataModel.getRowCount(); i++) {
            if (!isRowEmpty(i)) {
                if (isRowComplete(i)) {
                    isComplete = true;
                }
                break;
            }
        }
        return isComplete;
    }

    /** Determines if attribute and value for a filter have been defined. */
    public boolean isRowComplete(int row) {
        boolean isComplete = false;

        if (row >= 0 && row < dataModel.getRowCount()) {
            // Operator and connector are not required; synchronize() supplies them once a row is
            // complete. Rows out of range are never complete.
            isComplete = dataModel.getValueAt(row, VALUE) != null
                    && dataModel.getValueAt(row, ATTRIBUTE) != null;
        }
        return isComplete;
    }

    /** Determines if a filter has been defined at all. */
    public boolean isRowEmpty(int row) {
        boolean isEmpty = false;

        // Rows out of range count as not empty.
        if (row >= 0 && row < dataModel.getRowCount()) {
            isEmpty = dataModel.getValueAt(row, VALUE) == null
                    && dataModel.getValueAt(row, OPERATOR) == null
                    && dataModel.getValueAt(row, ATTRIBUTE) == null
                    && dataModel.getValueAt(row, CONNECTOR) == null;
        }
        return isEmpty;
    }

    /**
     * Loads the value list with sorted values of the link source.
     */
    protected void loadValueList(int row) {
        if (source != null) {
            AttributePeer a = (AttributePeer) dataModel.getValueAt(row,
                    ATTRIBUTE);

            Vector vec = null;
            if (vec != null) {
                Sorting.sort(VectorIterator.begin(vec), VectorIterator.end(vec),
                        new LessString());
                valueList.removeAllItems();
                valueList.addItem("");
                Enumeration e = vec.elements();
                while (e.hasMoreElements()) {
                    valueList.addItem(e.nextElement());
                    continue;
                }
            }
            return;
        }
    }

    /**
     * Loads a target attribute list with sorted attributes of the link target.
     */
    protected void loadAttributeList(int row) {
        if (target != null) {
            Vector vec = null;
            if (dataModel.getValueAt(row, VALUE) instanceof AttributePeer) {
            }

            if (vec != null) {
                Sorting.sort(VectorIterator.begin(vec), VectorIterator.end(vec),
                        new LessString());
                attributeList.removeAllItems();
                attributeList.addItem("");
                Enumeration e = vec.elements();
                while (e.hasMoreElements()) {
                    attributeList.addItem(e.nextElement());
                    continue;
                }
            }
        }
    }

    /** Processes state changes for the attribute and value lists. */
    public void itemStateChanged(ItemEvent e) {
        String name = ((Component) e.getSource()).getName();
        // Each selection change also fires a DESELECTED event for the old item, which is ignored
        // here.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (name.equals("LinkFiltersSlide.valueList")) {
                doEditAttribute(e);
            } else if (name.equals("LinkFiltersSlide.attributeList")) {
                doEditValue(e);
            }
        }
    }

    /**
     * Saves the current (edited) value of a cell and inserts a new value in a
     * table cell. A copy of the original value is saved to provide for a
     * possible reset.
     *
     * @param value
     *            Object value to be inserted
     * @param row
     *            Row index (0-n)
     * @param col
     *            Column identifier
     */
    protected void setValueAt(Object value, int row, int col) {
        // Keeps the previous value, so isValueChangedAt() reports the new value as changed.
        savedData[row][col] = dataModel.getValueAt(row, col);
        dataModel.setValueAt(value, row, col);

        return;
    }

    /**
     * Replaces the current (possibly edited) value of a cell and inserts a new
     * value in a table cell.
     *
     * @param value
     *            Object value to be inserted
     * @param row
     *            Row index (0-n)
     * @param col
     *            Column identifier
     */
    protected void replaceValueAt(Object value, int row, int col) {
        // Unlike setValueAt(), this records the new value itself, so the cell then reads as
        // unchanged.
        dataModel.setValueAt(value, row, col);

        savedData[row][col] = dataModel.getValueAt(row, col);
        return;
    }

    /**
     * Saves the current (possibly edited) value of a cell.
     *
     * @param row
     *            Row index (0-n)
     * @param col
     *            Column identifier
     */
    protected void saveValueAt(int row, int col) {
        savedData[row][col] = dataModel.getValueAt(row, col);
        return;
    }

    /**
     * Determines if the current contents of a cell have been changed from the
     * original value.
     *
     * @param row
     *            Row index (0-n)
     * @param col
     *            Column identifier
     *
     * @return true if data value in cell is not the same as the original value
     */
    protected boolean isValueChangedAt(int row, int col) {
        // A reference comparison, so an equal but distinct object counts as changed. An empty cell
        // never counts as changed.
        return dataModel.getValueAt(row, col) != null
                && dataModel.getValueAt(row, col) != savedData[row][col];
    }

    /**
     * Stops editing of the current cell (if any). To ensure that the data value
     * is registered with the model, the attached cell editor is provided with a
     * <code>stopCellEditing</code> request.
     */
    protected void stopCellEditing() {
        if (tableView.isEditing()) {
            // Pushes the editor's value into the model; without this, an open edit is lost when
            // rows are moved or the table is read.
            DefaultCellEditor editor = (DefaultCellEditor) tableView.getCellEditor();

            if (editor != null) {
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Stops editing after a property change.
     */
    public void propertyChange(PropertyChangeEvent e) {
        stopCellEditing();
        return;
    }

    /**
     * Retrieves the filter definitions described in the table as a vector of
     * FilterPeer peers.
     */
    public Vector getFilters() {
        LinkTargetPeer t = null;
        Vector list = new Vector();

        if (link != null) {
            // Same target check as prepare(), so the table matches the current target before
            // filters are built from it.
            t = (LinkTargetPeer) workplace.getIdentifiableObject(link.getTargetId());
            if (t != null) {
                if (!t.equals(target)) {
                    target = t;
                    loadFilterTable();
                }
            }
        }
        // With no data, getFirstRow() returns the row count and getLastRow() returns -1, so no
        // filter is built. Empty rows between filters are skipped.
        for (int row = getFirstRow(); row != -1 && row <= getLastRow(); row = getNextRow(row)) {
            FilterPeer f = workplace.makeFilter();
            if (f != null) {
                String connValue = (String) dataModel.getValueAt(row, CONNECTOR);
                // A missing connector, as on the last filter, is stored as AND.
                if (connValue == null) {
                    f.setConnector(1);
                } else if (connValue.equals(AND)) {
                    f.setConnector(1);
                } else if (connValue.equals(OR)) {
                    f.setConnector(2);
                }

                f.setAttribute((AttributePeer) dataModel.getValueAt(row, ATTRIBUTE));
                // Every row reached must hold an operator string; synchronize() gives complete
                // rows EQ. A "?" operator matches no branch and leaves the filter's operator
                // unset.
                String operValue = (String) dataModel.getValueAt(row, OPERATOR);
                if (operValue.equals(EQUAL)) {
                    f.setOperator(1);
                } else if (operValue.equals(NOT_EQUAL)) {
                    f.setOperator(2);
                } else if (operValue.equals(GREATER_THAN)) {
                    f.setOperator(6);
                } else if (operValue.equals(LESS_THAN)) {
                    f.setOperator(5);
                } else if (operValue.equals(GREATER_EQUAL)) {
                    f.setOperator(3);
                } else if (operValue.equals(LESS_EQUAL)) {
                    f.setOperator(4);
                }
                f.setValue(dataModel.getValueAt(row, VALUE));
                list.addElement(f);
            }
        }
        return list;
    }
}
