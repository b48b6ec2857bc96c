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

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    removeAction = action;
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    if (addAction != null) toolbar.add(button("+", addAction));
    if (removeAction != null) toolbar.add(button("-", removeAction));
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
