// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.ToggleAction;
import javax.swing.Icon;

public abstract class DumbAwareToggleAction extends ToggleAction implements DumbAware {
  protected DumbAwareToggleAction() { }

  protected DumbAwareToggleAction(String text) { super(text); }

  protected DumbAwareToggleAction(String text, String description, Icon icon) { super(text, description, icon); }
}
