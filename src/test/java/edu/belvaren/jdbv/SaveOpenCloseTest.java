package edu.belvaren.jdbv;

import static org.junit.Assert.*;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.gui.DiagramPane;
import edu.belvaren.jdbv.imports.TestImportDefinition;
import edu.belvaren.jdbv.schema.Connection;
import edu.belvaren.jdbv.schema.Schema;
import edu.belvaren.jdbv.schema.Table;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.Before;
import org.junit.Test;

/** Jobs J9, J10, J11: save a diagram, open it again, close it. */
public class SaveOpenCloseTest
{
  private JDBV jdbv;
  private DiagramPane pane;

  @Before
  public void closeAll()
  {
    jdbv = JDBV.getInstance();
    pane = jdbv.MAIN_WINDOW.getDiagramPane();
    while( pane.getDiagramCount() > 0 )
      pane.removeDiagram( pane.getDiagramAt( 0 ) );
  }

  @Test
  public void savedDiagramOpensWithTablesPlacesColumnsAndMode() throws Exception
  {
    Schema schema = new TestImportDefinition().importSchema();
    Diagram diagram = new Diagram( schema );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    Table indi = schema.getTable( "indi" ), dep = schema.getTable( "dep" );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, indi );
    jdbv.ADD_TABLE_ACTION.addTable( diagram, dep );
    TableGraphCell depCell = (TableGraphCell)diagram.getCellForTable( dep );
    Map move = new Hashtable();
    AttributeMap bounds = new AttributeMap();
    GraphConstants.setBounds( bounds, new Rectangle2D.Double( 300, 200, 120, 100 ) );
    move.put( depCell, bounds );
    diagram.getGraphLayoutCache().edit( move, null, null, null );
    depCell.setColumnVisible( dep.getColumn( "Day" ), true );

    File file = File.createTempFile( "demo", ".xml" );
    diagram.setFilename( file.getPath() );
    jdbv.SAVE_DIAGRAM_ACTION.saveDiagram( diagram );
    assertFalse( diagram.isModified() );
    assertEquals( file.getName(), pane.getTitleAt( 0 ) );
    assertFalse( jdbv.SAVE_DIAGRAM_ACTION.isEnabled() );
    int undoSteps = jdbv.UNDO_ACTION.isEnabled() ? 1 : 0;

    Diagram opened = jdbv.OPEN_DIAGRAM_ACTION.readDiagram( file );
    jdbv.MAIN_WINDOW.addDiagram( opened );
    assertEquals( file.getName(), pane.getTitleAt( 1 ) );
    assertFalse( opened.isModified() );
    assertFalse( jdbv.UNDO_ACTION.isEnabled() );
    assertEquals( 2, opened.getNumTables() );
    Table openedDep = opened.getSchema().getTable( "dep" );
    TableGraphCell openedCell = (TableGraphCell)opened.getCellForTable( openedDep );
    assertEquals( new Rectangle2D.Double( 300, 200, 120, 100 ),
                  opened.getGraphLayoutCache().getMapping( openedCell, false ).getBounds() );
    assertTrue( openedCell.isColumnVisible( openedDep.getColumn( "Day" ) ) );
    assertFalse( openedCell.isColumnVisible( openedDep.getColumn( "Buler's" ) ) );
    Connection[] conns = openedDep.getStartingConnections();
    assertEquals( 1, conns.length );
    assertSame( opened.getSchema().getTable( "indi" ), conns[0].getIndependantTable() );

    // The opened diagram can be edited and saved again: removing dep takes its edge along.
    jdbv.ADD_TABLE_ACTION.removeTable( opened, openedDep );
    assertEquals( 2, opened.getAll().length );
    jdbv.SAVE_DIAGRAM_ACTION.initiate();
    assertEquals( 1, jdbv.OPEN_DIAGRAM_ACTION.readDiagram( file ).getNumTables() );
    file.delete();
  }

  @Test
  public void closingASavedDiagramRemovesItsTabAndDisablesTheTabActions() throws Exception
  {
    Diagram diagram = new Diagram( new TestImportDefinition().importSchema() );
    jdbv.MAIN_WINDOW.addDiagram( diagram );
    assertTrue( jdbv.CLOSE_DIAGRAM_ACTION.isEnabled() );
    diagram.setModified( false );

    jdbv.CLOSE_DIAGRAM_ACTION.actionPerformed( null );
    assertEquals( 0, pane.getDiagramCount() );
    assertFalse( jdbv.CLOSE_DIAGRAM_ACTION.isEnabled() );
    assertFalse( jdbv.SAVE_AS_DIAGRAM_ACTION.isEnabled() );
    assertFalse( jdbv.ZOOM_IN_ACTION.isEnabled() );
    assertFalse( jdbv.AUTO_ARRANGE_ACTION.isEnabled() );
  }
}
