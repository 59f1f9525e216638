// Stand-in for net.allano.ui.AbstractCheckBoxListModel, a list model library that no registry
// serves: a list model whose rows each carry a check box state.
package net.allano.ui;

import javax.swing.AbstractListModel;

public abstract class AbstractCheckBoxListModel extends AbstractListModel
{
	public abstract boolean isElementChecked(int index);

	public abstract void setElementChecked(int index, boolean checked);

	public abstract int getCheckedElementsCount();
}
