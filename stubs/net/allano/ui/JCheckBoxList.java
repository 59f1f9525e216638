// Stand-in for net.allano.ui.JCheckBoxList, a list component that no registry serves: a JList
// over an AbstractCheckBoxListModel whose rows are checked and unchecked with the mouse. The
// cell renderer set on it draws the boxes.
package net.allano.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

public class JCheckBoxList extends JList
{
	public JCheckBoxList(AbstractCheckBoxListModel model)
	{
		super(model);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				if (!isEnabled() || index < 0 || !getCellBounds(index, index).contains(e.getPoint()))
					return;
				// The row is selected first, so the model can read which row is toggled.
				setSelectedIndex(index);
				AbstractCheckBoxListModel model = (AbstractCheckBoxListModel) getModel();
				model.setElementChecked(index, !model.isElementChecked(index));
				repaint();
			}
		});
	}
}
