// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import javax.swing.*;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Builds a popup window around a component; closing it (or Escape) asks the cancel callback first. */
public class ComponentPopupBuilder {
  private final JComponent content;
  private final JComponent focus;
  private boolean resizable;
  private boolean cancelOnClickOutside;
  private Computable<Boolean> cancelCallback;

  public ComponentPopupBuilder(JComponent content, JComponent focus) { this.content = content; this.focus = focus; }

  /**
   * The project argument is ignored in this stub; the platform builder ties the popup to that
   * project.
   */
  public ComponentPopupBuilder setProject(Project project) { return this; }

  public ComponentPopupBuilder setResizable(boolean resizable) { this.resizable = resizable; return this; }

  /**
   * The movable, focusable, request-focus and modal-context flags are ignored in this stub, while
   * the platform builder applies each of them to the popup it creates.
   */
  public ComponentPopupBuilder setMovable(boolean movable) { return this; }

  public ComponentPopupBuilder setFocusable(boolean focusable) { return this; }

  public ComponentPopupBuilder setRequestFocus(boolean requestFocus) { return this; }

  public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) { cancelOnClickOutside = cancel; return this; }

  public ComponentPopupBuilder setModalContext(boolean modal) { return this; }

  public ComponentPopupBuilder setCancelCallback(Computable<Boolean> callback) { cancelCallback = callback; return this; }

  public JBPopup createPopup() {
    JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
    dialog.setContentPane(content);
    dialog.setResizable(resizable);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    JBPopup popup = new JBPopup() {
      public void showInFocusCenter() {
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        if (focus != null) focus.requestFocusInWindow();
      }

      public void cancel() {
        if (cancelCallback == null || Boolean.TRUE.equals(cancelCallback.compute())) dialog.dispose();
      }
    };
    dialog.getRootPane().registerKeyboardAction(e -> popup.cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { popup.cancel(); }

      public void windowDeactivated(WindowEvent e) { if (cancelOnClickOutside) popup.cancel(); }
    });
    return popup;
  }
}
