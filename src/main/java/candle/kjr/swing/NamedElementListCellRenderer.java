/*
 * Renders list cells by swapping a ParameterizedMessage or Identifiable value for its name.
 * DefaultListCellRenderer then draws that name as usual.
 */
package candle.kjr.swing;

import candle.kjr.model.Identifiable;
import candle.kjr.model.ParameterizedMessage;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the name of a ParameterizedMessage or an Identifiable, else the
 * value's text.
 */
public class NamedElementListCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
	                                              boolean isSelected, boolean cellHasFocus)
	{
		// The ParameterizedMessage test comes first, so an object that is both shows its message
		// name. Any other value, including null, passes through unchanged.
		if (value instanceof ParameterizedMessage)
			value = ((ParameterizedMessage) value).getName();
		else if (value instanceof Identifiable)
			value = ((Identifiable) value).getName();
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
