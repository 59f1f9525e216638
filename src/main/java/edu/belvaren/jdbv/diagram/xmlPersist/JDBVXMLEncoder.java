/*
 * An XMLEncoder that registers the custom delegates for the schema and diagram classes as it is
 * built. With them in place, writing a Diagram produces constructor, adder and setter calls that a
 * beans XMLDecoder can replay.
 */
package edu.belvaren.jdbv.diagram.xmlPersist;

import org.jgraph.JGraph;

import edu.belvaren.jdbv.diagram.ConnectionEdge;
import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.schema.Column;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.beans.XMLEncoder;
import java.io.OutputStream;

public class JDBVXMLEncoder extends XMLEncoder {
	
	
	/**
	 * Create a new XML Encoder that outputs to the output stream.
	 */
	public JDBVXMLEncoder(OutputStream out) {
		super(out);
		// The delegates must be registered before the first writeObject call, and doing it in the
		// constructor ensures this for every instance.
		setupPersistenceDelegates();
	}
	
	/**
	 * Registers one delegate instance per class. JGraph is given its own delegate alongside
	 * Diagram, so JGraph objects are written with the properties that JGraphPersistenceDelegate
	 * selects.
	 */
	protected void setupPersistenceDelegates() {
	    setPersistenceDelegate(Schema.class, new SchemaPersistenceDelegate());
	    setPersistenceDelegate(Table.class, new TablePersistenceDelegate());
	    setPersistenceDelegate(Column.class, new ColumnPersistenceDelegate());
	    setPersistenceDelegate(Connection.class, new ConnectionPersistenceDelegate());
	    setPersistenceDelegate(JGraph.class, new JGraphPersistenceDelegate());
	    setPersistenceDelegate(Diagram.class, new DiagramPersistenceDelegate());
	    setPersistenceDelegate(TableGraphCell.class, new TableCellPersistenceDelegate());
	    setPersistenceDelegate(ConnectionEdge.class, new ConnectionEdgePersistenceDelegate());
	}

}
