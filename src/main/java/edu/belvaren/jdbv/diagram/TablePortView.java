package edu.belvaren.jdbv.diagram;

import com.jgraph.JGraph;
import com.jgraph.graph.CellMapper;
import com.jgraph.graph.EdgeView;
import com.jgraph.graph.PortView;

import java.awt.Point;

public class TablePortView extends PortView 
{
	public TablePortView(Object cell, JGraph graph, CellMapper mapper)
	{
		super(cell, graph, mapper);
	}
	
	
	//--------------------------------------------------------//
	//--------------For edge anchoring to tables-------------//
	//------------------------------------------------------//
	protected Point getEdgePoint(EdgeView view, int index)
	{
		// For connection edges the first point is left where the edge view already has it; all
		// other ends are computed by the default port logic.
		if (view instanceof ConnectionEdgeView && index == 0)
		{
			return view.getPoint(0);
		}
		else
		{
			return super.getEdgePoint(view, index);
		}	
	}
}
