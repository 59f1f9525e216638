package edu.belvaren.jdbv.diagram;

import org.jgraph.graph.DefaultEdge;

import edu.belvaren.jdbv.schema.Connection;

//----------------------------------------------------------------------------
//  Class:
//    ConnectionEdge
//
//  Description:
//    This class represents an edge in a diagram.  Associated with it is the
//    connection object that defines it.
//
//----------------------------------------------------------------------------
public class ConnectionEdge extends DefaultEdge
{


  // --- Constructors

  //  Edge constructor
  public ConnectionEdge( Connection connection )
  {
    // The connection is kept as given. The renderer and the view read its dependent columns
    // through getConnection.
    this.connection = connection;
  }


  // --- Connection access methods

  // Get the connection.
  public Connection getConnection()
  {
    return connection;
  }


  // --- Internal state

  // This edge's connection
  protected Connection connection;


}
