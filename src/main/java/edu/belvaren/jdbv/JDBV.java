package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.gui.DiagramPane;
import edu.belvaren.jdbv.gui.JDBVWindow;
import edu.belvaren.jdbv.gui.SplashWindow;
import edu.belvaren.jdbv.imports.ImportRegistry;
import edu.belvaren.jdbv.util.PrefsUtilities;

import org.jgraph.graph.GraphModel;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

//----------------------------------------------------------------------------
//  Class:
//    JDBV
//
//  Description:
//    The program: its actions, its importers and its main window.  Every
//    undoable edit passes through here on its way to the undo history of
//    the diagram it belongs to.
//
//----------------------------------------------------------------------------
public class JDBV implements UndoableEditListener
{


  // Initialization

  public static final String SPLASH_IMAGE_PATH = "resources/images/splash.gif";
  public static final String IMPORTERS_PATH = "resources/importers.properties";

  private static JDBV instance = null;

  public final UndoAction UNDO_ACTION;
  public final RedoAction REDO_ACTION;
  public final NewDiagramAction NEW_DIAGRAM_ACTION;
  public final OpenDiagramAction OPEN_DIAGRAM_ACTION;
  public final CloseDiagramAction CLOSE_DIAGRAM_ACTION;
  public final SaveDiagramAction SAVE_DIAGRAM_ACTION;
  public final SaveAsDiagramAction SAVE_AS_DIAGRAM_ACTION;
  public final AddTableAction ADD_TABLE_ACTION;
  public final RemoveTableAction REMOVE_TABLE_ACTION;
  public final AutoArrangeAction AUTO_ARRANGE_ACTION;
  public final ZoomInAction ZOOM_IN_ACTION;
  public final ZoomOutAction ZOOM_OUT_ACTION;
  public final ZoomNormalAction ZOOM_NORMAL_ACTION;
  public final ImportRegistry IMPORT_REGISTRY;
  public final JDBVWindow MAIN_WINDOW;


  // The one instance; the actions are made before the window, while
  // getCurrentDiagram() still answers null.

  private JDBV()
  {
    instance = this;
    UNDO_ACTION = new UndoAction( this );
    REDO_ACTION = new RedoAction( this );
    NEW_DIAGRAM_ACTION = new NewDiagramAction( this );
    OPEN_DIAGRAM_ACTION = new OpenDiagramAction( this );
    CLOSE_DIAGRAM_ACTION = new CloseDiagramAction( this );
    SAVE_DIAGRAM_ACTION = new SaveDiagramAction( this );
    SAVE_AS_DIAGRAM_ACTION = new SaveAsDiagramAction( this );
    ADD_TABLE_ACTION = new AddTableAction( this );
    REMOVE_TABLE_ACTION = new RemoveTableAction( this );
    AUTO_ARRANGE_ACTION = new AutoArrangeAction( this );
    ZOOM_IN_ACTION = new ZoomInAction( this );
    ZOOM_OUT_ACTION = new ZoomOutAction( this );
    ZOOM_NORMAL_ACTION = new ZoomNormalAction( this );
    IMPORT_REGISTRY = new ImportRegistry( this, IMPORTERS_PATH );
    MAIN_WINDOW = new JDBVWindow( this );
  }


  public static synchronized JDBV getInstance()
  {
    if( instance == null )
      new JDBV();
    return instance;
  }


  // The diagram of the selected tab, or null
  public Diagram getCurrentDiagram()
  {
    if( MAIN_WINDOW == null )
      return null;
    return MAIN_WINDOW.getDiagramPane().getCurrentDiagram();
  }


  // An edit of a graph model goes to the shown diagram that owns the model
  // (and is dropped if none does); any other edit goes to the current
  // diagram.
  public void undoableEditHappened( UndoableEditEvent event )
  {
    Diagram diagram = null;
    DiagramPane pane = MAIN_WINDOW.getDiagramPane();
    if( event.getSource() instanceof GraphModel )
    {
      for( int i = pane.getDiagramCount()-1; i >= 0; i-- )
      {
        if( pane.getDiagramAt( i ).getModel() == event.getSource() )
          diagram = pane.getDiagramAt( i );
      }
    }
    else
    {
      diagram = getCurrentDiagram();
    }
    if( diagram == null )
      return;

    diagram.getUndoManager().addEdit( event.getEdit() );
    diagram.setModified( true );
    UNDO_ACTION.stateChanged( null );
    REDO_ACTION.stateChanged( null );
  }


  public static void main( String[] args )
  {
    SplashWindow splash = new SplashWindow( SPLASH_IMAGE_PATH );
    splash.setVisible( true );
    PrefsUtilities.importPrefs( true );

    JDBV jdbv = getInstance();
    // Hiding the splash waits out its minimum show time, so it is seen before the window.
    splash.setVisible( false );
    splash.dispose();
    jdbv.MAIN_WINDOW.setVisible( true );
  }


}
