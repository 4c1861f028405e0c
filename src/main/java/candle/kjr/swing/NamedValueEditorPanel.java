package candle.kjr.swing;

import candle.kjr.KjrConstants;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Panel that allows user to edit typically name value pairs of strings.
 * 
 */

public class NamedValueEditorPanel extends JPanel implements KjrConstants
{
    /**
     * Constructor
     */
    public NamedValueEditorPanel()
    {
    }

    /**
     * Constructor
     * @param aNameCaption caption of names
     * @param aValueCaption caption of values
     * @param aNamedValues values to be displayed
     * @param aCellEditable true if editable
     */
    public NamedValueEditorPanel(String aNameCaption, String aValueCaption, Array aNamedValues,
                                 boolean aCellEditable)
    {
        // The no-argument constructor leaves the table unbuilt. Call initialize before
        // getPreferredSize, getNamedValues or the column getters; until then getTable returns
        // null.
        initialize(aNameCaption, aValueCaption, aNamedValues, aCellEditable);
    }

    /**
	* Set up the GUI for the panel.
	* @param aNameCaption caption of names
	* @param aValueCaption caption of values
	* @param aNamedValues JGL Array of named values
	* @param aCellEditable true if editable, false otherwise
	*/
    public void initialize(String aNameCaption, String aValueCaption, Array aNamedValues, boolean aCellEditable)
    {
        // Every element of aNamedValues must be a Pair. Edits go to workValues, which holds each
        // pair's second at the same index. The pairs themselves change only in getNamedValues.
        namedValues = aNamedValues;
        workValues = new Array();
        nameCaption = aNameCaption;
        valueCaption = aValueCaption;
        editable = aCellEditable;
        Enumeration e = namedValues.elements();

        while (e.hasMoreElements())
        {
            workValues.add(((Pair) e.nextElement()).second);
        }
        // The table and model are built on the first call only. Later calls reuse them, and
        // because the model reads the fields set above, it shows the new arrays.
        if (namedValueTable == null)
        {
            // set up layout
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            dataModel = new AbstractTableModel()
            {
                public int getColumnCount()
                {
                    return 2;
                }

                public int getRowCount()
                {
                    // workValues was filled from namedValues, so both have this many entries.
                    return namedValues.size();
                }

                public Object getValueAt(int row, int col)
                {
                    if (col == 0)
                        return ((Pair) namedValues.at(row)).first;
                    else
                        return workValues.at(row);
                }

                public String getColumnName(int column)
                {
                    if (column == 0)
                        return nameCaption;
                    else
                        return valueCaption;
                }

                public Class getColumnClass(int column)
                {
                    return String.class;
                }

                public boolean isCellEditable(int row, int column)
                {
                    // The name column is never editable. The value column follows the editable
                    // flag.
                    if (column == 1)
                        return editable;
                    return false;
                }

                public void setValueAt(Object aValue, int row, int col)
                {
                    // Only the working copy changes here; namedValues keeps the old value until
                    // getNamedValues.
                    workValues.put(row, aValue);
                }
            };

            namedValueTable = new JTable(dataModel);

            // invoking editor on one click
            DefaultCellEditor editor = (DefaultCellEditor) namedValueTable.getDefaultEditor(String.class);
            // One click starts editing instead of two. This editor is the table's default for
            // String cells, so the setting is not limited to the value column.
            editor.setClickCountToStart(1);

            // getColumn finds the column by its identifier, which is the caption. A null caption
            // throws, and a value caption equal to the name caption would find the name column.
            TableColumn column = namedValueTable.getColumn(valueCaption);

            column.setCellEditor(editor);
            // Any property change of the value column, such as a width change while resizing,
            // stops an edit in progress and commits its text.
            column.addPropertyChangeListener(
                new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent aEvent)
                    {
                        // force cell editor to commit changes  
                        // when user hits return or tab           
                        if (namedValueTable.isEditing())
                        {
                            namedValueTable.getCellEditor().stopCellEditing();
                        }
                    }
                });
            // Adds two pixels per row; getPreferredSize uses this enlarged height.
            namedValueTable.setRowHeight(namedValueTable.getRowHeight() + 2);
            namedValueTable.setRowSelectionAllowed(false);
            namedValueTable.setColumnSelectionAllowed(false); // for now
            namedValueTable.setCellSelectionEnabled(false); // for now
            namedValueTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            // set up scroll pane        
            JScrollPane scrollpane = new JScrollPane(namedValueTable);

            // "Center" is the BorderLayout.CENTER constraint, so the scroll pane fills the panel.
            add(scrollpane, "Center");
        }
        else
        {
            // remove any edits in progress
            namedValueTable.removeEditor();
        }
        // Widths are recomputed on every call, so a reload fits the columns to the new data.
        setColumnSizes(namedValueTable);
    }

    /**
     * Gets the preferred size of panel. This is called by parent container.
     * @return Dimension
     */
    public Dimension getPreferredSize()
    {
        // Header height is taken as one row height. Example: row height 18 and 3 rows give 18 + 4
        // + 3 * 19 = 79 pixels. Width never drops below 250.
        final int minWidth = 250;
        int width = namedValueTable.getColumnModel().getTotalColumnWidth();

        if (width < minWidth)
        {
            width = minWidth;
        }
        // adjust for header height + 4 for spacing
        int height = namedValueTable.getRowHeight() + 4;

        // adjust height for each row + 1 for spacing                            
        height = height + (namedValueTable.getRowCount() * (namedValueTable.getRowHeight() + 1));
        return new Dimension(width, height);
    }

    /**
    * Get the new name/value pairs maintained in table.
    *@return Array of name/value pairs
    */
    public Array getNamedValues()
    {
        // Commit an edit in progress first, otherwise the text being typed would not reach
        // workValues.
        TableCellEditor cellEditor = namedValueTable.getCellEditor();

        if (namedValueTable.isEditing() && cellEditor != null)
        {
            cellEditor.stopCellEditing();
        }
        // Copies each working value into the pair at the same index of the array given to
        // initialize. The caller's pairs are changed in place and the same array is returned.
        Enumeration e = workValues.elements();
        int index = 0;

        while (e.hasMoreElements())
        {
            Object value = e.nextElement();
            ((Pair) namedValues.at(index)).second = value;
            index++;
        }
        return namedValues;
    }

    /**
    * Sizes column based on data displayed in table's cells.
    */
    private void setColumnSizes(JTable aTable)
    {
        // Each column gets the larger of header and data width plus 5 as its width. Example: a
        // 60-pixel header is raised to the default 75, and widest data of 120 gives 125.
        int columnCount = aTable.getColumnCount();

        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = aTable.getColumnModel().getColumn(i);

            // get preferred and max size of header for this column
            Pair headerWidths = getHeaderWidth(aTable, column, i);
            // A blank caption or a header renderer that is not a JLabel also yields null here.
            if (headerWidths == null)   // no caption: the default width
                headerWidths = new Pair(new Integer(DEFAULT_COLUMN_WIDTH), new Integer(DEFAULT_COLUMN_WIDTH));

            // get preferred and max size of data for this column
            Pair dataWidths = getDataWidth(aTable, column, i);

            // set preferred and max sizes of column            
            int width = 0, preferred = 0, max = 0;

            preferred = ((Integer) headerWidths.first).intValue();
            width = ((Integer) dataWidths.first).intValue();
            preferred = (preferred > width) ? preferred : width;
            column.setWidth(preferred + 5);
            column.setPreferredWidth(preferred + 5);

            // The value column got its own editor in initialize, so only the name column is capped
            // and the value column can grow.
            if (column.getCellEditor() == null)
            // if isn't belongs to a CellEditor
            {
                max = ((Integer) headerWidths.second).intValue();
                width = ((Integer) dataWidths.second).intValue();
                max = (max > width) ? max : width;
                column.setMaxWidth(max + 5);
            }
        }
    }

    /**
    * Gets the proposed minimum and maximum header widths for 
    * this column. May be null if regular TableColumn is being used.
    * @param aColumn name column
    * @param aColumnIndex so we know what to call
    * @return Pair pair of Integers, 
    * where first represent proposed minimum, second proposed maximum width 
    * (0 for no max)
    */

    private Pair getHeaderWidth(JTable aTable, TableColumn aColumn, int aColumnIndex)
    {
        // MIN_STR is used only for its class, so the default String renderer is taken.
        String MIN_STR = new String("DummyString00000000000000000000000000000000000000000000000000000000");
        Pair widths = null;
        TableCellRenderer headerRenderer = aColumn.getHeaderRenderer();

        if (headerRenderer == null)
        {
            // get default one
            headerRenderer = aTable.getDefaultRenderer(MIN_STR.getClass());
        }
        // The renderer is called with row -1 because the value drawn is the header.
        if (headerRenderer != null)
        {
            // get the coponent used to draw the value
            Component renderComponent = headerRenderer.getTableCellRendererComponent(aTable, aColumn.getHeaderValue(), false, false, -1,
                                                                                     aColumnIndex);

            if (renderComponent instanceof JLabel)
            {
                // could beuse instanceof to handle more
                JLabel label = (JLabel) renderComponent;
                if (label.getText().trim().length() > 0)
                {
                    // assume 64 to be sufficiently long
                    int cellWidth = label.getPreferredSize().width;
                    // compute suitable width based on MIN_STR representing 
                    // 64 characters in case dummy user keys in really long header string 
                    if (label.getText().length() > 64)
                    {
                        // Texts longer than 64 characters are cut before measuring. The first
                        // width is the cut width, the second the full width.
                        label.setText(label.getText().substring(0, 64));
                    }
                    int preferredColumnWidth = label.getPreferredSize().width;

                    // Header widths not above 75 use 75 for both bounds.
                    if (preferredColumnWidth > DEFAULT_COLUMN_WIDTH)
                    {
                        widths = new Pair(new Integer(preferredColumnWidth), new Integer(cellWidth));
                    }
                    else
                    {
                        // take default as minimum otherwise
                        widths = new Pair(new Integer(DEFAULT_COLUMN_WIDTH), new Integer(DEFAULT_COLUMN_WIDTH));
                    }
                }
            }
        }
        return widths;
    }

    /**
    * Gets the proposed minimum and maximum data widths for 
    * this column. May be null if regular TableColumn is being used.
    * @param aTable the name value table
    * @param aColumn name column
    * @param aColumnIndex so we know what to call
    * @return Pair pair of Integers, 
    * where first represent proposed minimum, second proposed maximum width 
    * (0 for no max)
    */
    private Pair getDataWidth(JTable aTable, TableColumn aColumn, int aColumnIndex)
    {
        // Blank cells and renderers that are not JLabels are skipped; an empty table gives (0, 0).
        Pair widths = null;
        int rowCount = aTable.getRowCount();
        int prefWidth = 0;
        int maxWidth = 0;

        // based on renderer and preferred size 
        // need to know cell renderer used by this column
        // to gauge how the value is to be rendered
        // => which getCellRenderer?
        TableCellRenderer cellRenderer = aColumn.getCellRenderer();

        if (cellRenderer == null)
        {
            // get default based on class type
            cellRenderer = aTable.getDefaultRenderer(aTable.getColumnClass(aColumnIndex));
        }
        if (cellRenderer != null)
        {
            for (int i = 0; i < rowCount; i++)
            {

                // get the coponent used to draw the value
                Component renderComponent = cellRenderer.getTableCellRendererComponent(aTable, aTable.getValueAt(i, aColumnIndex), false,
                                                                                       false, i, aColumnIndex);

                if (renderComponent instanceof JLabel)
                {
                    // could use instanceof to handle more
                    JLabel label = (JLabel) renderComponent;

                    if (label.getText().trim().length() > 0)
                    {
                        // assume 64 to be sufficiently long
                        int cellWidth = label.getPreferredSize().width;

                        // Only a new widest cell sets both numbers: maxWidth is its full width,
                        // prefWidth its width after cutting to 64 characters.
                        if (cellWidth > maxWidth)
                        {
                            maxWidth = cellWidth;
                            if (label.getText().length() > 64)
                            {
                                label.setText(label.getText().substring(0, 64));
                            }
                            prefWidth = label.getPreferredSize().width;
                        }
                    }
                }
            }
            widths = new Pair(new Integer(prefWidth), new Integer(maxWidth));
        }
        return widths;
    }
    
    /**
     * returns the column containing the values.
     *
     * @return TableColumn
     */
    public TableColumn getValueColumn()
    {
        TableColumn aCol = namedValueTable.getColumn(valueCaption);

        return aCol;
    }

    /**
     * Returns the table in the panel.
     *
     * @return JTable
     */
    public JTable getTable()
    {
        return namedValueTable;
    }

    // Variables declaration
    private transient JTable namedValueTable = null;
    private transient TableModel dataModel;
    private final static int DEFAULT_COLUMN_WIDTH = 75;
    private transient Array namedValues;
    private transient Array workValues;
    private transient boolean editable;
    private transient String nameCaption;
    private transient String valueCaption;
    // End of variables declaration
}
