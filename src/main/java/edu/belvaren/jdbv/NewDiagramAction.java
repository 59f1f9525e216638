/*
 * Builds a modal dialog that lists the importers held by the import registry. Once the user picks
 * one and its options pass the importer's own check, the imported schema becomes a new diagram in
 * the main window. actionPerformed joins the list, the options panel and the Finish and Cancel
 * buttons through anonymous listeners that share its final local variables. finish does the check
 * and the import and reports any problem in a message box. Whenever finish returns false the
 * dialog stays open, so the user can correct the options and try again.
 */
package edu.belvaren.jdbv;

import edu.belvaren.jdbv.diagram.Diagram;
import edu.belvaren.jdbv.imports.ImportDefinition;
import edu.belvaren.jdbv.imports.ImportException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//----------------------------------------------------------------------------
//  Class:
//    NewDiagramAction
//
//  Description:
//    Creates a new diagram from a schema imported by one of the importers
//    of the import registry.
//
//----------------------------------------------------------------------------
class NewDiagramAction extends AbstractAction
{


  // Initialization

  public static final String NAME_VALUE = "New...";
  /**
   * The mnemonic and the accelerator both use the N key; the accelerator also needs the Ctrl mask.
   */
  public static final int MNEMONIC_CODE = KeyEvent.VK_N;
  public static final int KEY_STROKE_CODE = KeyEvent.VK_N;
  public static final int KEY_STROKE_MODIFIERS = InputEvent.CTRL_MASK;
  public static final String LONG_DESCRIPTION_VALUE = "Imports a schema into a new diagram.";
  public static final Icon SMALL_ICON_VALUE =
                           new ImageIcon( ClassLoader.getSystemResource(
                                          "resources/icons/new16.gif" ) );
  public static final String SHORT_DESCRIPTION_VALUE = "New";


  // Internal state
  private JDBV jdbv;


  // Constructor takes a pointer to the JDBV object

  public NewDiagramAction( JDBV jdbv )
  {
    super( NAME_VALUE );
    // Ctrl+N is stored under ACCELERATOR_KEY, so a menu item built from this action shows the
    // shortcut and fires the action from the keyboard.
    KeyStroke keyStroke = KeyStroke.getKeyStroke( KEY_STROKE_CODE,
                                                  KEY_STROKE_MODIFIERS );
    putValue( ACCELERATOR_KEY, keyStroke );
    putValue( MNEMONIC_KEY, new Integer( MNEMONIC_CODE ) );
    putValue( LONG_DESCRIPTION, LONG_DESCRIPTION_VALUE );
    putValue( SMALL_ICON, SMALL_ICON_VALUE );
    putValue( SHORT_DESCRIPTION, SHORT_DESCRIPTION_VALUE );

    this.jdbv = jdbv;
  }


  // Event handler: a dialog lists the importers; the one picked shows its
  // options panel, and Finish imports the schema.
  public void actionPerformed( ActionEvent event )
  {
    // The dialog is modal, so setVisible(true) at the end blocks until the dialog is hidden or
    // disposed.
    final JDialog dialog = new JDialog( jdbv.MAIN_WINDOW, "New Diagram", true );
    // The importer list is taken from the registry each time the dialog opens, and every entry is
    // cast to ImportDefinition by the renderer and listeners below.
    final JList importerList = new JList( jdbv.IMPORT_REGISTRY.getImporterList() );
    final JPanel optionsPanel = new JPanel( new BorderLayout() );
    final JButton finishButton = new JButton( "Finish" );
    JButton cancelButton = new JButton( "Cancel" );

    // Each entry shows the importer's name in bold above its description, as HTML text handed to
    // the default renderer, together with its icon. The renderer component is reused for every
    // row, so it returns itself.
    importerList.setCellRenderer( new DefaultListCellRenderer() {
      public Component getListCellRendererComponent( JList list, Object value, int index,
                                                     boolean sel, boolean focus )
      {
        ImportDefinition def = (ImportDefinition)value;
        super.getListCellRendererComponent( list, "<html><b>" + def.getName() + "</b><br>"
                                            + def.getDescription() + "</html>", index, sel, focus );
        setIcon( def.getIcon() );
        return this;
      }
    } );
    // On each selection change the options panel is emptied and refilled with the chosen
    // importer's own panel, Finish is enabled only while something is selected, and pack() resizes
    // the dialog to fit the new panel.
    importerList.addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent e )
      {
        ImportDefinition def = (ImportDefinition)importerList.getSelectedValue();
        optionsPanel.removeAll();
        if( def != null )
          optionsPanel.add( def.getGuiPanel(), BorderLayout.CENTER );
        finishButton.setEnabled( def != null );
        dialog.pack();
      }
    } );
    // Nothing is selected when the dialog opens, so Finish starts disabled.
    finishButton.setEnabled( false );
    finishButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        // Finish is enabled only while there is a selection, so the value passed here is not null.
        // The dialog closes only when a diagram was made.
        if( finish( dialog, (ImportDefinition)importerList.getSelectedValue() ) )
          dialog.dispose();
      }
    } );
    cancelButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        dialog.dispose();
      }
    } );

    JPanel buttonPanel = new JPanel();
    buttonPanel.add( finishButton );
    buttonPanel.add( cancelButton );
    // The list goes at the top, the options in the center where they get any extra space, and the
    // buttons at the bottom.
    optionsPanel.setBorder( BorderFactory.createTitledBorder( "Options" ) );
    JPanel listPanel = new JPanel( new BorderLayout() );
    listPanel.add( new JLabel( " Import from:" ), BorderLayout.NORTH );
    listPanel.add( new JScrollPane( importerList ), BorderLayout.CENTER );
    dialog.getContentPane().add( listPanel, BorderLayout.NORTH );
    dialog.getContentPane().add( optionsPanel, BorderLayout.CENTER );
    dialog.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
    dialog.pack();
    dialog.setLocationRelativeTo( jdbv.MAIN_WINDOW );
    dialog.setVisible( true );
  }


  // Check the importer's options and import its schema into a new diagram.
  // Returns false, after telling the user why, if no diagram was made.
  boolean finish( Component parent, ImportDefinition def )
  {
    // checkValidity answers null when the options are acceptable, and otherwise the text to show
    // the user.
    String problem = def.checkValidity();
    if( problem != null )
    {
      JOptionPane.showMessageDialog( parent, problem, NAME_VALUE, JOptionPane.WARNING_MESSAGE );
      return false;
    }

    try
    {
      // The new Diagram wraps whatever importSchema returns and is handed to the window, which
      // shows it.
      jdbv.MAIN_WINDOW.addDiagram( new Diagram( def.importSchema() ) );
      return true;
    }
    catch( ImportException except )
    {
      // Only ImportException is caught and shown as an error; any other exception from the import
      // passes up to the caller.
      JOptionPane.showMessageDialog( parent, except.getMessage(), NAME_VALUE,
                                     JOptionPane.ERROR_MESSAGE );
      return false;
    }
  }


}
