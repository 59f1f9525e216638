package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.JDBV;
import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * One tab per diagram. Each tab holds a JScrollPane whose viewport view is the Diagram, and
 * getDiagramAt relies on that layout.
 */
public class DiagramPane extends JTabbedPane implements PropertyChangeListener {

	private static final Logger LOG = Logger.getLogger("jdbv.gui.DiagramPane");
	
	// The message that will be displayed when no diagrams are loaded
	public static final String NO_DIAGRAM_MESSAGE = "No diagrams are loaded.";
	
	private JDBV jdbv;
	
	
	public DiagramPane(JDBV jdbv) {
		super();
		
		// Register the actions that depend on the current tab
		ChangeListener[] listeners = new ChangeListener[] {
			jdbv.UNDO_ACTION,
			jdbv.REDO_ACTION,
			jdbv.CLOSE_DIAGRAM_ACTION,
			jdbv.SAVE_DIAGRAM_ACTION,
			jdbv.SAVE_AS_DIAGRAM_ACTION,
			jdbv.AUTO_ARRANGE_ACTION,
			jdbv.ZOOM_IN_ACTION,
			jdbv.ZOOM_OUT_ACTION,
			jdbv.ZOOM_NORMAL_ACTION
		};
		for(int i = 0; i < listeners.length; i++) {
			this.addChangeListener(listeners[i]);
		}
		
		// fireStateChanged reads this.jdbv, so no state change may fire before this assignment.
		this.jdbv = jdbv;
	}

	
	public void addDiagram(Diagram diagram) {
		JScrollPane scroller = new JScrollPane(diagram);
		this.add(getTitleForDiagram(diagram), scroller);
	
		// Listening to "Modified" and "Filename" keeps the tab title, including its "*" marker,
		// current.
		diagram.addPropertyChangeListener(Diagram.MODIFIED_PROPERTY, this);
		diagram.addPropertyChangeListener(Diagram.FILENAME_PROPERTY, this);
		
		// The newly added tab is always the last one and always becomes selected.
		this.setSelectedIndex(this.getDiagramCount() - 1);
	}
	
	
	public void removeDiagram(Diagram diagram) {
		// Matches by identity. The first match from the end is removed.
		for(int i = getDiagramCount() - 1; i >= 0; i--) {
			if(getDiagramAt(i) == diagram) {
				// Remove the view component (and all components below it)
				remove(getComponentAt(i));
				
				// Set a new tab to be currently selected
				int numDiagrams = getDiagramCount();
				// Selection moves to the tab that took the removed one's place, or to the new last
				// tab. For example, removing index 2 of 3 selects index 1; removing index 0 of 3
				// selects index 0.
				if(numDiagrams > 0)
					setSelectedIndex(Math.min(i, numDiagrams - 1));
				
				// Fire a state change event
				fireStateChanged();
				
				// We've found it, so stop looking
				return;
			}
		}
		
		// If we get here, we didn't find the diagram
		LOG.warn("Diagram not found in DiagramPane: " + diagram);
	}
	
	
	public int getDiagramCount() {
		return getTabCount();
	}
	
	
	/**
	 * This getter can change state: if tabs exist but none is selected, it selects tab 0.
	 */
	public Diagram getCurrentDiagram() {
		int index = getSelectedIndex();
		
		if( (index < 0) && (getDiagramCount() > 0) ) {
			setSelectedIndex(0);
			index = 0;
		}
		
		if(index >= 0) {
			return getDiagramAt(index);
		} else {
			return null;
		}
	}
	
	
	public Diagram getDiagramAt(int i) {
		// Only the upper bound is checked. Indices at or past the tab count give null.
		if(i < getDiagramCount()) {
			JScrollPane scroller = (JScrollPane) getComponentAt(i);
			return (Diagram) scroller.getViewport().getView();
		} else {
			return null;
		}
	}
	
	
	
	public void update() {
		for(int i = getDiagramCount() - 1; i >= 0; i--) {
			Diagram diagram = getDiagramAt(i);
			setTitleAt(i, getTitleForDiagram(diagram));
		}
		
		// Notify UI that update may be necessary
		fireStateChanged();
	}
	
	/**
	 * This method gets called when the diagram pane changes.  If there
	 * is a diagram, get the new zoom level, and update the status bar.
	 */
	protected void fireStateChanged() {
		// getCurrentDiagram may select tab 0 as a side effect. With no diagram, the status bar
		// shows zoom 1.
		Diagram diagram = getCurrentDiagram(); 
		double zoom;
		
		if (diagram != null) {
			zoom = diagram.getScale();
		} else {
			zoom = 1;
		}
		
		// Get the status bar and set the zoom
		this.jdbv.MAIN_WINDOW.getStatusBar().setZoom(zoom);
	
		// The status bar is updated before the registered actions are notified.
		super.fireStateChanged();
    }
	
	
	protected static String getTitleForDiagram(Diagram diagram) {
		String diagramName = diagram.getName();
		// For example, a modified diagram named "orders" gets the title "orders*". A null name
		// shows as "null*" when modified and stays null otherwise.
		if(diagram.isModified())
			return diagramName + "*";
		else
			return diagramName;
	}
	
	/**
	 * Handle diagram property changes.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Any watched property change retitles every tab, not only the sender's.
		update();
	}
	
	/**
	 * Override method to display an information message.
	 */
	protected void paintComponent(Graphics g) {
		if(getDiagramCount() == 0) {
			// Create a bold font to look nice
			Font font = getFont().deriveFont(Font.BOLD);
			
			// Get font dimensions
			FontMetrics fontMetrics = g.getFontMetrics(font);
			int messageWidth = fontMetrics.stringWidth(NO_DIAGRAM_MESSAGE);
			
			// Erase background
			Dimension size = getSize();
			g.clearRect(0, 0, size.width, size.height);
			
			// Display the message in the center
			g.setColor(getForeground());
			g.setFont(font);
			// The message is centred horizontally, with its baseline at half the height. For
			// example, a width of 400 and a text width of 120 put x at 140.
			g.drawString(NO_DIAGRAM_MESSAGE,
					(size.width - messageWidth) / 2,
					size.height / 2);
		} else {
			// Default drawing
			super.paintComponent(g);
		}
	}

}
