/*
 * Removes tables from the current diagram and records the removal as one undoable edit. The tables
 * come from the table list's selection when the event source is the table list model, and
 * otherwise from the table cells selected in the diagram. Each table is taken out through
 * AddTableAction.removeTable, so the graph model's own edits stay out of the history. The nested
 * undo record adds the tables back through the same AddTableAction and removes them again on redo.
 */
package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.diagram.TableGraphCell;
import edu.belvaren.jdbv.gui.TableListModel;
import edu.belvaren.jdbv.schema.Table;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;

//----------------------------------------------------------------------------
//  Class:
//    RemoveTableAction
//
//  Description:
//    Removes the tables selected in the current diagram, or the table
//    unchecked in the table list, from the diagram.
//
//----------------------------------------------------------------------------
class RemoveTableAction extends AbstractAction
{


  // Initialization

  public static final String NAME_VALUE = "Remove Table";
  public static final int MNEMONIC_CODE = KeyEvent.VK_M;
  public static final String LONG_DESCRIPTION_VALUE = "Removes the selected tables from the diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/removeTable16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Remove Table";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public RemoveTableAction( JDBV jdbv )
  {
    super( NAME_VALUE );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    this.jdbv = jdbv;
  }


  // Event handler
  public void actionPerformed( ActionEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    if( diagram == null )
      return;

    // The table list's model asks for the table selected in the list;
    // anything else for the tables selected in the diagram.
    List tables = new ArrayList();
    if( event.getSource() instanceof TableListModel )
    {
      Object table = jdbv.MAIN_WINDOW.getTableList().getSelectedValue();
      // A list selection that is not in the diagram leaves nothing to remove.
      if( table != null  &&  diagram.containsTable( (Table)table ) )
        tables.add( table );
    }
    else
    {
      Object[] cells = diagram.getSelectionCells();
      for( int i = 0; i < cells.length; i++ )
      {
        // A selected cell that is not a TableGraphCell is skipped.
        if( cells[i] instanceof TableGraphCell )
          tables.add( ((TableGraphCell)cells[i]).getTable() );
      }
    }
    // Nothing is recorded when nothing was found to remove, so UndoRemoveTables never holds an
    // empty array.
    if( tables.isEmpty() )
      return;

    // The loop and the undo record share one array, so undo and redo act on the same tables in the
    // same order.
    Table[] removed = (Table[])tables.toArray( new Table[tables.size()] );
    for( int i = 0; i < removed.length; i++ )
      jdbv.ADD_TABLE_ACTION.removeTable( diagram, removed[i] );
    // The source is this action rather than a GraphModel, so JDBV adds the edit to the current
    // diagram's history and marks that diagram modified.
    jdbv.undoableEditHappened( new UndoableEditEvent( this,
                               new UndoRemoveTables( diagram, removed ) ) );
  }


  // Undo record for removing tables: undo puts them back where they were.
  private class UndoRemoveTables extends AbstractUndoableEdit
  {
    private Diagram diagram;
    private Table[] tables;

    public UndoRemoveTables( Diagram diagram, Table[] tables )
    {
      this.diagram = diagram;
      this.tables = tables;
    }

    public String getPresentationName()
    {
      // With two or more tables only the first name is shown, so removing ORDERS and ITEMS reads
      // "Remove Table: ORDERS, ...". The array always holds at least one table because of the
      // isEmpty check in actionPerformed.
      return NAME_VALUE + ": " + tables[0].getName() + ( tables.length > 1 ? ", ..." : "" );
    }

    public void undo()
    {
      // super.undo() throws CannotUndoException when the edit cannot be undone, before any table
      // is touched.
      super.undo();
      for( int i = 0; i < tables.length; i++ )
        jdbv.ADD_TABLE_ACTION.addTable( diagram, tables[i] );
    }

    public void redo()
    {
      // Likewise, super.redo() throws CannotRedoException before any table is removed again.
      super.redo();
      for( int i = 0; i < tables.length; i++ )
        jdbv.ADD_TABLE_ACTION.removeTable( diagram, tables[i] );
    }
  }


}
