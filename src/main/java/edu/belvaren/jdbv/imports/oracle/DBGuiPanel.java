/*
 * Builds the Swing form where the user enters Oracle connection details, and pushes those details
 * into the DBImportDefinition it was given. The constructor marks the definition's database as
 * "Oracle". It then stacks a database-type radio group above a five-row grid of labelled fields.
 * The panel listens for focus on every field. Whenever any field loses focus, focusLost re-reads
 * the whole form and, if it is complete enough, hands a host:port:instance string, the user and
 * the password to setConnString.
 */
package edu.belvaren.jdbv.imports.oracle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class DBGuiPanel extends JPanel implements FocusListener {

  /** The global Logger for this class. */
  private static final Logger LOG = Logger
      .getLogger("jdbv.imports.oracle.DBGuiPanel");

  /** The DBImportDefinition that Gui accessesed. */
  private DBImportDefinition dbimport;

  private JTextField hostField;
  private JTextField portField;
  private JTextField instField;
  private JTextField userField;
  private JPasswordField passwdField;

  /** Creates a DBguiPanel */
  public DBGuiPanel(DBImportDefinition dbDef) {
    super(new BorderLayout());
    dbimport = dbDef;
    // Set here because the radio buttons have no listeners, so the database stays "Oracle"
    // whatever is clicked, and checkValidity never sees it unset.
    dbimport.setDatabase("Oracle");
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

    centerPanel.add(addDBTypeOptions());
    centerPanel.add(Box.createVerticalStrut(5));
    JPanel connStrPanel = new JPanel();
    connStrPanel.setLayout(new BoxLayout(connStrPanel, BoxLayout.Y_AXIS));
    // addConnStrPanel creates the five field objects; focusLost reads all of them, so they must
    // exist before any focus event can fire.
    connStrPanel.add(addConnStrPanel());
    centerPanel.add(connStrPanel);
    
    add(centerPanel);
  }

  private JPanel addConnStrPanel() {
    // Five rows of two columns, filled in add order, so each label sits to the left of its field.
    JPanel connPanel = new JPanel(new GridLayout(5,2));

    hostField = new JTextField (30);
    portField = new JTextField (10);
    instField = new JTextField (20);
    userField = new JTextField (20);
    passwdField = new JPasswordField (20);

    connPanel.add(new JLabel("Hostname/ IP Address"));
    connPanel.add(hostField);

    connPanel.add(new JLabel("Port no"));
    connPanel.add(portField);

    connPanel.add(new JLabel("Instance Name"));
    connPanel.add(instField);

    connPanel.add(new JLabel("User name"));
    connPanel.add(userField);

    connPanel.add(new JLabel("Password"));
    connPanel.add(passwdField);

    connPanel.setBorder(BorderFactory.createTitledBorder("Connection Details"));

    // Every field reports to this one panel, so leaving any field refreshes the definition from
    // the whole form.
    hostField.addFocusListener(this);
    portField.addFocusListener(this);
    instField.addFocusListener(this);
    userField.addFocusListener(this);
    passwdField.addFocusListener(this);
    return connPanel;
  }
   private JPanel addDBTypeOptions() {
    JRadioButton dbButton;

    JPanel dbTypesPanel = new JPanel(new GridLayout(0, 1));
    ButtonGroup buttonGroup = new ButtonGroup();

    dbButton = new JRadioButton("Oracle Database", true);
    buttonGroup.add(dbButton);
    dbTypesPanel.add(dbButton);

    // Disabled and never selected, so the group's only reachable choice is the Oracle button.
    dbButton = new JRadioButton("Informix Database"); // THIS button is Disabled by default
    dbButton.setEnabled(false);
    buttonGroup.add(dbButton);
    dbTypesPanel.add(dbButton);

    //set title and add to appropriate panel
    
    dbTypesPanel.setBorder(BorderFactory.createTitledBorder("Database Type"));
    return dbTypesPanel;
  }

  /**
   * Nothing is done on focus gain; values are captured only when focus leaves a field.
   */
  public void focusGained(FocusEvent e) {
  }

  public void  focusLost(FocusEvent e) {
    String host = hostField.getText();
    String port = portField.getText();
    String inst = instField.getText();
    String user = userField.getText();
    String pass = new String(passwdField.getPassword());
    // An empty password is allowed. If any of the other four fields is blank, the values stored
    // earlier are left unchanged: host "db1", port "1521" and instance "" gives no update.
    if (host.equals("") || port.equals("") || inst.equals("") || user.equals(""))
	return;
    // For example "db1:1521:ORCL", the form that OracleConnect appends after the thin-driver URL
    // prefix.
    String connstr = host+":"+port+":"+inst;
    LOG.debug("Connection String is : "+connstr);
    LOG.debug("User : "+user);
    dbimport.setConnString(connstr,user,pass);
  }
}
