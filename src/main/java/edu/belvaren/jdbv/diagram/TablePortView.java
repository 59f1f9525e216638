/*
 * Port view for table cells: when a ConnectionEdgeView starts at this port, the edge is anchored
 * at its own first point rather than at the port. JGraph's port magic is switched off.
 */
package edu.belvaren.jdbv.diagram;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.PortView;

import java.awt.geom.Point2D;

public class TablePortView extends PortView 
{
	public TablePortView(Object cell)
	{
		super(cell);
	}
	
	
	//--------------------------------------------------------//
	//--------------For edge anchoring to tables-------------//
	//------------------------------------------------------//
	public Point2D getLocation(EdgeView view, Point2D nearest)
	{
		if (view instanceof ConnectionEdgeView && view.getSource() == this)
		{
			return view.getPoint(0);
		}
		else
		{
			return super.getLocation(view, nearest);
		}	
	}


	protected boolean shouldInvokePortMagic(EdgeView view)
	{
		return false;
	}
}
