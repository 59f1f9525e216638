package edu.belvaren.jdbv.imports.sql;

import edu.belvaren.jdbv.util.SuffixFileFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel in which the user chooses the SQL file that a SqlImportDefinition imports: a path field
 * and a Browse button that opens a file chooser showing ".sql" files.
 */
public class SqlGuiPanel extends JPanel implements ActionListener {

  private static final SuffixFileFilter SQL_FILE_FILTER =
    new SuffixFileFilter("SQL Files", new String[] { "sql" });

  private JTextField fileField;

  public SqlGuiPanel(SqlImportDefinition sqlDef) {
    super(new BorderLayout());
    fileField = new JTextField(30);
    JButton browseButton = new JButton("Browse...");
    browseButton.addActionListener(this);
    add(fileField, BorderLayout.CENTER);
    add(browseButton, BorderLayout.EAST);
    setBorder(BorderFactory.createTitledBorder("SQL File"));
  }

  /** Opens the file chooser; the chosen file's path goes into the path field. */
  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser(getSelectedFile());
    chooser.setFileFilter(SQL_FILE_FILTER);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      fileField.setText(chooser.getSelectedFile().getPath());
    }
  }

  /** Returns the chosen file, or null when no path is given. */
  public File getSelectedFile() {
    String path = fileField.getText().trim();
    if (path.length() == 0) {
      return null;
    }
    return new File(path);
  }
}
