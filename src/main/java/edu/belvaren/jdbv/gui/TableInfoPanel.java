/*
 * Side panel that follows the diagram selection, with a header naming the selected table and two
 * stacked checkbox lists for that table's columns and for the tables connected to it. The
 * constructor builds the components and a selection listener. The panel doesn't register that
 * listener itself, so the owner must get it with getGraphSelectionListener and add it to a
 * Diagram. Each selection change either passes the chosen table cell to both list models and
 * enables the lists, or clears and disables them when the selection isn't a single table.
 */
package edu.belvaren.jdbv.gui;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.allano.ui.JCheckBoxList;

/**
 * Shows the columns and connected tables of the selected table.
 *
 **/
public class TableInfoPanel extends JPanel
{
	private JLabel selectedNameLabel;
	private JCheckBoxList columnList;
	private ColumnListModel columnListModel;
	private JCheckBoxList connectionList;
	private ConnectionListModel connectionListModel;
	/**
	 * Created once and returned on every call, so the same instance can be added and later
	 * removed.
	 */
	private GraphSelectionListener graphSelectionListener;


	public TableInfoPanel()
		{
			super( new BorderLayout() );
			initComponents();
	
			// make listener
			graphSelectionListener = new GraphSelectionListener() {
																							public void valueChanged(GraphSelectionEvent e) {
																								handleSelectionEvent(e);
																							}
																						};
		}


	private void initComponents()
		{
			JPanel headerPanel = new JPanel( new BorderLayout() );
			headerPanel.add( new JLabel(" Selected: "), BorderLayout.WEST );
			selectedNameLabel = new JLabel("");
			headerPanel.add( selectedNameLabel, BorderLayout.CENTER );
	
			// Two rows of equal height, with columns on top and connections below.
			JPanel mainPanel = new JPanel( new GridLayout(2, 1) );
	
			JPanel columnsPanel = new JPanel( new GridLayout(1, 1) );
			columnsPanel.setBorder( BorderFactory.createTitledBorder("Columns") );
		mainPanel.add(columnsPanel);
	
			// list of table columns
			columnListModel = new ColumnListModel();
			columnList = new JCheckBoxList(columnListModel);
			columnList.setCellRenderer(new ColumnListRenderer());
			JScrollPane scroller = new JScrollPane(columnList);
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			columnsPanel.add(scroller);
	
			JPanel connectionsPanel = new JPanel( new GridLayout(1, 1) );
			connectionsPanel.setBorder( BorderFactory.createTitledBorder("Connected Tables") );
			mainPanel.add(connectionsPanel);
	
			// list of connected tables
			connectionListModel = new ConnectionListModel();
			connectionList = new JCheckBoxList(connectionListModel);
			connectionList.setCellRenderer(new ConnectionListRenderer(connectionListModel));
			scroller = new JScrollPane(connectionList);
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			connectionsPanel.add(scroller);
	
			// add everything
			add(headerPanel, BorderLayout.NORTH);
			add(mainPanel, BorderLayout.CENTER);
		}


	public GraphSelectionListener getGraphSelectionListener()
		{
			return graphSelectionListener;
		}


	private void handleSelectionEvent(GraphSelectionEvent e)
		{
			// The cast assumes the listener is registered only on a Diagram; any other event
			// source throws ClassCastException.
			Diagram diagram = (Diagram) e.getSource();
			Object[] cells = diagram.getSelectionCells();
	
			if (cells.length != 1) {		// none or many selected
	
				// Covers both zero and several cells: a three-cell selection shows "(3 objects)".
				// Both models are cleared with null before their lists are disabled.
				selectedNameLabel.setText("(" + cells.length + " objects)");
				
				columnListModel.setTableCell(null);
				columnList.setEnabled(false);
				connectionListModel.setTableCellAndDiagram(null, null);
				connectionList.setEnabled(false);
				
			} else { 										// exactly one selected
				if (cells[0] instanceof TableGraphCell) {
	
					TableGraphCell tableCell = (TableGraphCell) cells[0];
	
					selectedNameLabel.setText( tableCell.getTable().getName() );
	
					columnListModel.setTableCell(tableCell);
					columnList.setEnabled(true);
					// Unlike the column model, the connection model is also given the diagram.
					connectionListModel.setTableCellAndDiagram(tableCell, diagram);
					connectionList.setEnabled(true);
					
				} else {		// non-TableGraphCells selected
	
					// Here cells.length is always 1, so the label reads "(1 object)".
					selectedNameLabel.setText("(" + cells.length + " object)");
					
					columnListModel.setTableCell(null);
					columnList.setEnabled(false);
					connectionListModel.setTableCellAndDiagram(null, null);
					connectionList.setEnabled(false);
				}
			} 
		}
}
