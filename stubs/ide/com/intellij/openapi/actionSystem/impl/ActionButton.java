// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.*;
import javax.swing.*;
import java.awt.Dimension;

/** A toolbar button that performs its action in the button's data context. */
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
    addActionListener(e -> ActionUtil.perform(action, this, place, null));
    if (minimumSize != null) setMinimumSize(minimumSize);
  }

  private void refresh() {
    Icon icon = presentation.getIcon();
    setIcon(icon);
    setText(icon == null ? presentation.getText() : null);
    setToolTipText(presentation.getText());
    setEnabled(presentation.isEnabled());
    setVisible(presentation.isVisible());
  }


  public Presentation getPresentation() { return presentation; }
}
