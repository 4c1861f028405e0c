/*
 * Shows a list whose elements are JCheckBox objects, each drawn as its own cell, and tracks one
 * checked index. Mouse presses and the space key toggle the box at a row through
 * setSelectedCheckBox, which keeps the selected field in step. In single-select mode, checking one
 * box first unchecks the tracked one. Exclusive mode limits mouse toggling to the check mark area
 * of a row. The list allows one highlighted row, and every model element must be a JCheckBox,
 * since each access casts to it.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class CheckBoxList extends JList
{
	public static final String IBMCopyright =
		"Licensed Materials-Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 1998,2013 All Rights Reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	Font textFont;
	Border noFocusBorder;
	Border focusBorder;
	int bounds;
	boolean exclusive;
	boolean singleSelect;
	/**
	 * Index of the tracked checked box, or -1 when none. getSelectedCheckBoxIndex returns it, and
	 * single-select mode uses it to find the box to uncheck.
	 */
	int selected;
	
    public CheckBoxList()
    {
    	super();
    	textFont = new Font("SansSerif", Font.PLAIN, 12);
		noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 4);
		focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
		// approximate width of the check mark area at the left of each cell
    	bounds = (new JCheckBox()).getPreferredSize().width - 8;
    	exclusive = false;
    	singleSelect = false;
    	selected = -1;

		setCellRenderer(new CheckBoxCellRenderer());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
		    {
				int index = locationToIndex(e.getPoint());
				if (index != -1)
				{
					// In exclusive mode a press counts only when its x lies within bounds pixels
					// of the cell's left edge; otherwise a press anywhere on the row toggles.
					if (exclusive == false || e.getX() <= (getCellBounds(index, index).x + bounds))
					{
						setSelectedCheckBox(index);
					}
		        }
		    }
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					// Toggles the highlighted row; with no row highlighted getSelectedIndex gives
					// -1, which setSelectedCheckBox ignores.
					setSelectedCheckBox(getSelectedIndex());
				}
			}
		});
    }

	public void setSelectedCheckBox(int index)
	{
		if (index >= 0)
		{
	        JCheckBox checkbox = (JCheckBox)(getModel().getElementAt(index));
			// The new state is the inverse of the current one, worked out before anything changes,
			// so the previous box is unchecked before this one is set.
			boolean isSelected = !checkbox.isSelected();
			if (isSelected == true)
			{
				if (singleSelect)
				{
					if (selected != -1)
					{
						((JCheckBox)getModel().getElementAt(selected)).setSelected(false);
					}
				}
				selected = index;
			}
			else
			{
				selected = -1;
				// Counting down means the lowest index is assigned last: with boxes 1, 3 and 5
				// checked and 3 being unchecked, selected becomes 5 and then 1.
				for (int i = getModel().getSize(); --i >= 0; ) // another box that stays checked
					if (i != index && ((JCheckBox)getModel().getElementAt(i)).isSelected()) selected = i;
			}
	        checkbox.setSelected(isSelected);
			revalidate();
			repaint();
		}
	}

	public void setSelectedIndexAndCheckBox(int index)
	{
		if (index >= 0)
		{
			if (singleSelect)
			{
				if (selected != -1)
				{
					((JCheckBox)getModel().getElementAt(selected)).setSelected(false);
				}
			}
			// Unlike setSelectedCheckBox this always checks rather than toggles, and it also moves
			// the list's row highlight to the index.
			setSelectedIndex(index);
	        ((JCheckBox)getModel().getElementAt(index)).setSelected(true);
			selected = index;
			revalidate();
			repaint();
		}
	}

	public void clearSelectionAndCheckBox()
	{
		super.clearSelection();
		// With nothing tracked no box is unchecked, even in multi-select mode; in single-select
		// mode only the tracked box can be checked, so only it is cleared.
		if (selected != -1)
		{
			if (singleSelect)
			{
				((JCheckBox)getModel().getElementAt(selected)).setSelected(false);
		    }
			else
			{
				ListModel lm = getModel();
				int size = lm.getSize();
				for (int i = 0; i < size; i++)
				{
					((JCheckBox)lm.getElementAt(i)).setSelected(false);
				}
		    }
		}
		selected = -1;
		revalidate();
		repaint();
	}

	public void setExclusiveCheckBox()
	{
		exclusive = true;
	}

	public void setSingleSelectCheckBox()
	{
		singleSelect = true;
	}

	public int getSelectedCheckBoxIndex()
	{
		return selected;
	}

    protected class CheckBoxCellRenderer implements ListCellRenderer
    {
        /**
         * Returns the element's own JCheckBox as the cell, restyled on each call; the highlighted
         * row gets selection colours and the focus border, the others an empty border.
         */
        public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus)
        {
            JCheckBox checkbox = (JCheckBox)value;
            checkbox.setBackground(isSelected ? getSelectionBackground() : getBackground());
            checkbox.setForeground(isSelected ? getSelectionForeground() : getForeground());
            checkbox.setEnabled(isEnabled());
            checkbox.setFont(textFont);
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            checkbox.setBorder(isSelected ? focusBorder : noFocusBorder);
            return checkbox;
        }
    }
}
