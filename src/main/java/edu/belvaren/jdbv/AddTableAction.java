package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.schema.Table;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;

//----------------------------------------------------------------------------
//  Class:
//    AddTableAction
//
//  Description:
//    Adds the table selected in the table list to the current diagram.
//
//----------------------------------------------------------------------------
public class AddTableAction extends AbstractAction
{


  // Initialization

  public static final String NAME_VALUE = "Add Table";
  public static final int MNEMONIC_CODE = KeyEvent.VK_T;
  public static final String LONG_DESCRIPTION_VALUE = "Adds the selected table to the diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/addTable16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "Add Table";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public AddTableAction( JDBV jdbv )
  {
    super( NAME_VALUE );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    this.jdbv = jdbv;
  }


  // Event handler: add the table selected in the table list
  public void actionPerformed( ActionEvent event )
  {
    Diagram diagram = jdbv.getCurrentDiagram();
    Table table = (Table)jdbv.MAIN_WINDOW.getTableList().getSelectedValue();
    if( diagram == null  ||  table == null  ||  diagram.containsTable( table ) )
      return;

    addTable( diagram, table );
    jdbv.undoableEditHappened( new UndoableEditEvent( this, new UndoAddTable( diagram, table ) ) );
  }


  // Add a table to a diagram.  The graph model's own edit is not recorded:
  // the caller records the whole change as one UndoAddTable.
  public void addTable( Diagram diagram, Table table )
  {
    diagram.getModel().removeUndoableEditListener( jdbv );
    diagram.addTable( table );
    diagram.getModel().addUndoableEditListener( jdbv );
    jdbv.MAIN_WINDOW.repaint();
  }


  // Remove a table from a diagram, again without recording the model's edit.
  void removeTable( Diagram diagram, Table table )
  {
    diagram.getModel().removeUndoableEditListener( jdbv );
    diagram.removeTable( table );
    diagram.getModel().addUndoableEditListener( jdbv );
    jdbv.MAIN_WINDOW.repaint();
  }


  // Undo record for adding a table: undo removes it, redo adds it again.
  public class UndoAddTable extends AbstractUndoableEdit
  {
    private Diagram diagram;
    private Table table;

    public UndoAddTable( Diagram diagram, Table table )
    {
      this.diagram = diagram;
      this.table = table;
    }

    public String getPresentationName()
    {
      return NAME_VALUE + ": " + table.getName();
    }

    public void undo()
    {
      super.undo();
      removeTable( diagram, table );
    }

    public void redo()
    {
      super.redo();
      addTable( diagram, table );
    }
  }


}
