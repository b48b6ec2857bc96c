// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import com.intellij.openapi.project.Project;
import com.intellij.ui.CellEditorComponentWithBrowseButton;
import java.awt.Component;
import java.awt.event.ActionListener;
import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/** Edits a local path in a text field; "..." picks it with a file chooser, or does what createActionListener gives. */
public class LocalPathCellEditor extends AbstractCellEditor implements TableCellEditor {
  private final String title;
  protected final Project myProject;
  protected CellEditorComponentWithBrowseButton<JTextField> myComponent;

  public LocalPathCellEditor(String title, Project project) {
    this.title = title;
    myProject = project;
  }

  public LocalPathCellEditor(Project project) { this(null, project); }

  public Object getCellEditorValue() { return myComponent.getChildComponent().getText(); }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myComponent = new CellEditorComponentWithBrowseButton<>(new JTextField(), createActionListener(table));
    myComponent.getChildComponent().setText(value == null ? "" : value.toString());
    return myComponent;
  }

  protected ActionListener createActionListener(JTable table) {
    return e -> {
      // Swing's JFileChooser stands in for the platform's own file chooser and descriptor, so IDE
      // settings for choosers play no part.
      JFileChooser chooser = new JFileChooser(myComponent.getChildComponent().getText());
      chooser.setDialogTitle(title);
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      if (chooser.showOpenDialog(table) == JFileChooser.APPROVE_OPTION) myComponent.getChildComponent().setText(chooser.getSelectedFile().getPath());
    };
  }
}
