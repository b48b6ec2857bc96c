// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.*;
import javax.swing.*;
import java.awt.Dimension;

/**
 * A toolbar button that performs its action in the data context of its toolbar's target component (else its own); a popup
 * group's button shows the group's children as a popup menu.
 */
public class ActionButton extends JButton {
  private final AnAction action;
  private final Presentation presentation;

  public ActionButton(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
    this.action = action;
    this.presentation = presentation;
    setFocusable(false);
    setMargin(new java.awt.Insets(1, 1, 1, 1));
    refresh();
    presentation.addPropertyChangeListener(e -> refresh());
    addActionListener(e -> {
      ActionToolbar toolbar = (ActionToolbar) SwingUtilities.getAncestorOfClass(ActionToolbar.class, this);
      java.awt.Component target = toolbar != null && toolbar.getTargetComponent() != null ? toolbar.getTargetComponent() : this;
      java.awt.event.InputEvent input = java.awt.EventQueue.getCurrentEvent() instanceof java.awt.event.InputEvent ie ? ie : null;
      if (!(action instanceof ActionGroup && ((ActionGroup) action).isPopup())) { ActionUtil.perform(action, target, place, input); return; }
      JPopupMenu menu = new JPopupMenu();
      ActionManager.fill(menu, (ActionGroup) action, place, target);
      menu.show(this, 0, getHeight());
    });
    if (minimumSize != null) setMinimumSize(minimumSize);
  }

  private void refresh() {
    Icon icon = presentation.getIcon();
    setIcon(icon);
    setText(icon == null || action.displayTextInToolbar() ? presentation.getText() : null);
    setToolTipText(presentation.getText());
    setEnabled(presentation.isEnabled());
    setVisible(presentation.isVisible());
  }

  public Presentation getPresentation() { return presentation; }
}
