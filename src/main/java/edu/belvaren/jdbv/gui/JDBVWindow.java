package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.util.PrefsUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Main window: menu bar and toolbar with every action, the diagram tabs in the centre, the
 * table list over the table information beside them and the status bar at the bottom.
 *
 **/
public class JDBVWindow extends JFrame
{
	public static final String TITLE = "JDBV";

	private DiagramPane diagramPane;
	private TableList tableList;
	private TableInfoPanel tableInfoPanel;
	private StatusBar statusBar;


	public JDBVWindow(JDBV jdbv)
		{
			super(TITLE);
			// The status bar comes first: the diagram pane reports its zoom there.
			statusBar = new StatusBar();
			diagramPane = new DiagramPane(jdbv);
			tableList = new TableList();
			diagramPane.addChangeListener(tableList.createChangeListener());
			tableInfoPanel = new TableInfoPanel();

			initMenusAndToolBar(jdbv);

			JSplitPane sidePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					new JScrollPane(tableList), tableInfoPanel);
			sidePane.setResizeWeight(0.4);
			JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					sidePane, diagramPane);
			mainPane.setDividerLocation(220);
			getContentPane().add(mainPane, BorderLayout.CENTER);
			getContentPane().add(statusBar, BorderLayout.SOUTH);

			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					PrefsUtilities.exportPrefs();
					System.exit(0);
				}
			});
			setSize(new Dimension(1180, 760));
		}


	private void initMenusAndToolBar(JDBV jdbv)
		{
			Action[][] menuActions = {
				{ jdbv.NEW_DIAGRAM_ACTION, jdbv.OPEN_DIAGRAM_ACTION, jdbv.SAVE_DIAGRAM_ACTION,
				  jdbv.SAVE_AS_DIAGRAM_ACTION, jdbv.CLOSE_DIAGRAM_ACTION },
				{ jdbv.UNDO_ACTION, jdbv.REDO_ACTION, jdbv.ADD_TABLE_ACTION,
				  jdbv.REMOVE_TABLE_ACTION },
				{ jdbv.ZOOM_IN_ACTION, jdbv.ZOOM_OUT_ACTION, jdbv.ZOOM_NORMAL_ACTION,
				  jdbv.AUTO_ARRANGE_ACTION }
			};
			String[] menuNames = { "File", "Edit", "View" };

			JMenuBar menuBar = new JMenuBar();
			JToolBar toolBar = new JToolBar();
			for (int i = 0; i < menuActions.length; i++) {
				JMenu menu = new JMenu(menuNames[i]);
				menu.setMnemonic(menuNames[i].charAt(0));
				for (int j = 0; j < menuActions[i].length; j++) {
					Action action = menuActions[i][j];
					// Auto-arrange is a mode, shown checked while it is on. The tool buttons
					// show their names too, since the icons are blank placeholders.
					if (action == jdbv.AUTO_ARRANGE_ACTION) {
						menu.add(new JCheckBoxMenuItem(action));
						toolBar.add(new JToggleButton(action));
					} else {
						menu.add(action);
						toolBar.add(action).setHideActionText(false);
					}
				}
				menuBar.add(menu);
				toolBar.addSeparator();
			}
			setJMenuBar(menuBar);
			getContentPane().add(toolBar, BorderLayout.NORTH);
		}


	public StatusBar getStatusBar()
		{
			return statusBar;
		}


	public DiagramPane getDiagramPane()
		{
			return diagramPane;
		}


	public TableList getTableList()
		{
			return tableList;
		}


	/**
	 * Shows a diagram in a new tab; selecting its tables fills the table information and the
	 * mouse wheel zooms it.
	 */
	public void addDiagram(Diagram diagram)
		{
			diagram.addGraphSelectionListener(tableInfoPanel.getGraphSelectionListener());
			diagram.addMouseWheelListener(new DiagramMouseWheelAdapter(this));
			diagramPane.addDiagram(diagram);
			// Rows and lines of tables added before the diagram was shown (an opened file) are
			// measured now that it can be drawn.
			diagram.getGraphLayoutCache().update(diagram.getGraphLayoutCache().getAllViews());
		}

}
