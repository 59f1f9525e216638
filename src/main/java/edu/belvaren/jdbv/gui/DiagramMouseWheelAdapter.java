/*
 * Zooms the window's current diagram when the mouse wheel moves and shows the new scale in the
 * status bar. When no diagram is open, the event is ignored.
 */
package edu.belvaren.jdbv.gui;

import edu.belvaren.jdbv.diagram.Diagram;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class DiagramMouseWheelAdapter implements MouseWheelListener {

	
	private JDBVWindow currJDBVWindow;
	
	
	public DiagramMouseWheelAdapter(JDBVWindow window) {
		currJDBVWindow = window;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		StatusBar statbar = currJDBVWindow.getStatusBar();
		Diagram diagram = currJDBVWindow.getDiagramPane().getCurrentDiagram();
		if(diagram != null) {
			double currentScale = diagram.getScale();
			
			// Zoom in when the wheel moves up, zoom out when it moves down
			int zoomDir = e.getWheelRotation();
			// A negative rotation multiplies the scale by 1.5; zero or positive multiplies it by
			// 0.667. So one step in and one step out from 1.0 gives 1.0005, not exactly 1.
			if (zoomDir < 0){
				diagram.setScale(1.5*currentScale);
				statbar.setZoom(1.5*currentScale);
			}
			else {
				diagram.setScale(.667*currentScale);
				statbar.setZoom(.667*currentScale);
			}
		}
	}
}
