package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.schema.Table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.allano.ui.AbstractCheckBoxListModel;

/**
 * Draws a row of a check box list: the box from the list model's check state, then the row's
 * text. This one shows a table's name.
 *
 **/
public class TableListRenderer extends JCheckBox implements ListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			AbstractCheckBoxListModel model = (AbstractCheckBoxListModel) list.getModel();
			setSelected( model.isElementChecked(index) );
			setText( value == null ? "" : getText(value) );
			setEnabled( list.isEnabled() );
			setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
			setForeground( isSelected ? list.getSelectionForeground() : list.getForeground() );
			return this;
		}


	protected String getText(Object value)
		{
			return ((Table) value).getName();
		}
}
