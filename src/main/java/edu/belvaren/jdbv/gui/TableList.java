package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.schema.Schema;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.allano.ui.JCheckBoxList;

import org.apache.log4j.Logger;

/**
 * List of tables for a schema (checkbox indicates whether table is
 * graphed in the current Diagram).
 *
 **/
public class TableList extends JCheckBoxList
{
	private static final Logger LOG = Logger.getLogger("jdbv.gui.TableList");
	private static final int CHECKBOX_WIDTH = 20;

	private TableListModel model;
	
	
	public TableList()
		{
			// The model is created here, so the cast below always holds.
			super( new TableListModel() );

			// store reference to actual table list model
			model = (TableListModel) getModel();

			// set renderer
			setCellRenderer( new TableListRenderer() );
		}


	public void setSchema(Schema schema)
		{
			// Clearing the diagram first leaves the list disabled and showing the new schema's
			// tables unchecked.
			setDiagram(null);
			model.setSchema(schema);
			repaint();		// force update
		}


	public Schema getSchema()
		{
			return model.getSchema();
		}


	public void setDiagram(Diagram diagram)
		{
			setEnabled(diagram != null);		// disabled while no diagram is shown
			model.setDiagram(diagram);
			repaint();		// force update
		}


	public Diagram getDiagram()
		{
			return model.getDiagram();
		}


	public ChangeListener createChangeListener()
		{
			return new DiagramSwitchListener();
		}
	
	
	/**
	 * This only rebinds the model to the pane's current diagram. It does not change whether the
	 * list is enabled.
	 */
	class DiagramSwitchListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			
			Object src = e.getSource();
			if (src instanceof DiagramPane) {
				DiagramPane diagramPane = (DiagramPane) src;
				Diagram diagram = diagramPane.getCurrentDiagram();

				model.setDiagram(diagram);
			} else {
				LOG.warn("DiagramSwitchListener got event from a " +
								 src.getClass());
			}
		}
	}

}
