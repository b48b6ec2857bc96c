// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import com.intellij.ui.components.JBScrollPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/** A table in a scroll pane with a toolbar of add and remove buttons above it. */
public class ToolbarDecorator {
  private final JComponent component;
  private AnActionButtonRunnable addAction;
  private AnActionButtonRunnable removeAction;

  private ToolbarDecorator(JComponent component) { this.component = component; }

  public static ToolbarDecorator createDecorator(JTable table) { return new ToolbarDecorator(table); }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    addAction = action;
    return this;
  }

  /** The stand-in has no move buttons, so these leave the toolbar as it is. */
  public ToolbarDecorator disableUpAction() { return this; }

  public ToolbarDecorator disableDownAction() { return this; }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    removeAction = action;
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    if (addAction != null) toolbar.add(button("+", addAction));
    if (removeAction != null) toolbar.add(button("-", removeAction));
    else if (component instanceof JTable && ((JTable) component).getModel() instanceof com.intellij.util.ui.ListTableModel) {
      JTable t = (JTable) component;
      toolbar.add(button("-", b -> { // a table of a ListTableModel: removes the selected rows
        if (t.isEditing()) t.getCellEditor().cancelCellEditing();
        int[] rows = t.getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) ((com.intellij.util.ui.ListTableModel<?>) t.getModel()).removeRow(t.convertRowIndexToModel(rows[i]));
      }));
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JBScrollPane(component), BorderLayout.CENTER);
    return panel;
  }

  private static JButton button(String text, AnActionButtonRunnable action) {
    JButton b = new JButton(text);
    AnActionButton ab = new AnActionButton(b);
    b.addActionListener(e -> action.run(ab));
    return b;
  }
}
