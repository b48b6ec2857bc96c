// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A cell editor's component with a "..." button beside it. */
public class CellEditorComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp child;

  public CellEditorComponentWithBrowseButton(Comp child, ActionListener browse) {
    super(new BorderLayout());
    this.child = child;
    JButton button = new JButton("...");
    button.addActionListener(browse);
    add(child, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
  }

  public Comp getChildComponent() { return child; }
}
