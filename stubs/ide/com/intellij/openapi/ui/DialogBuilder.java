// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

/** A modal dialog of north and center panels with OK and Cancel buttons. */
public class DialogBuilder {
  private final JPanel content = new JPanel(new BorderLayout(0, 8));
  private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private final JButton ok = new JButton("OK");
  private final JButton cancel = new JButton("Cancel");
  private String title = "";
  private JComponent focus;
  private boolean confirmed;

  /**
   * Ignores the project, so the dialog has no owner window.
   */
  public DialogBuilder(Project project) { }

  public void addOkAction() { buttons.add(ok); }

  public void addCancelAction() { buttons.add(cancel); }

  public void setTitle(String title) { this.title = title; }

  public void setNorthPanel(JComponent panel) { content.add(panel, BorderLayout.NORTH); }

  public void setCenterPanel(JComponent panel) { content.add(panel, BorderLayout.CENTER); }

  public void setPreferredFocusComponent(JComponent component) { focus = component; }

  public void okActionEnabled(boolean enabled) { ok.setEnabled(enabled); }

  /**
   * Ignored, so size and position are not remembered between openings as in the platform.
   */
  public void setDimensionServiceKey(String key) { }

  /** DialogWrapper.OK_EXIT_CODE when confirmed. */
  public int show() { return showAndGet() ? DialogWrapper.OK_EXIT_CODE : DialogWrapper.CANCEL_EXIT_CODE; }

  public boolean showAndGet() {
    JDialog dialog = new JDialog((java.awt.Frame) null, title, true);
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(buttons, BorderLayout.SOUTH);
    dialog.setContentPane(content);
    ok.addActionListener(e -> { confirmed = true; dialog.dispose(); });
    cancel.addActionListener(e -> dialog.dispose());
    dialog.getRootPane().setDefaultButton(ok);
    dialog.getRootPane().registerKeyboardAction(e -> dialog.dispose(), KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    if (focus != null) SwingUtilities.invokeLater(focus::requestFocusInWindow);
    dialog.setVisible(true);
    return confirmed;
  }
}
