// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog around the panel createCenterPanel gives, with OK and Cancel. */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private final JDialog dialog = new JDialog((java.awt.Frame) null, true);
  private int exitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) { }

  protected DialogWrapper(boolean canBeParent) { }

  protected DialogWrapper(Project project, boolean canBeParent) { }

  public enum DialogStyle { NO_STYLE, COMPACT }

  protected DialogStyle getStyle() { return DialogStyle.NO_STYLE; }

  /** Where the buttons sit (a SwingConstants value); the stand-in's dialog keeps its own layout. */
  protected void setButtonsAlignment(int alignment) { }

  /** Checked on OK: a problem keeps the dialog open and is shown. */
  protected ValidationInfo doValidate() { return null; }

  protected String getDimensionServiceKey() { return null; }

  protected abstract JComponent createCenterPanel();

  public void setTitle(String title) { dialog.setTitle(title); }

  public String getTitle() { return dialog.getTitle(); }

  protected void init() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> {
      ValidationInfo problem = doValidate();
      if (problem == null) doOKAction();
      else Messages.showErrorDialog(problem.message, getTitle());
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> doCancelAction());
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getRootPane().setDefaultButton(ok);
    dialog.getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  }

  protected void doOKAction() { close(OK_EXIT_CODE); }

  public void doCancelAction() { close(CANCEL_EXIT_CODE); }

  public void close(int exitCode) {
    this.exitCode = exitCode;
    dialog.dispose();
  }

  public int getExitCode() { return exitCode; }

  public boolean isOK() { return exitCode == OK_EXIT_CODE; }

  public void show() {
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }
}
