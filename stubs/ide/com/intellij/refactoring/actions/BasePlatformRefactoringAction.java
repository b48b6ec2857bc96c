// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.refactoring.actions;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.refactoring.RefactoringActionHandler;

/** The host's refactoring providers per language are not stood in, so no provider is found and the action does nothing. */
public abstract class BasePlatformRefactoringAction extends AnAction {
  protected abstract RefactoringActionHandler getRefactoringHandler(RefactoringSupportProvider provider);

  protected boolean isAvailableInEditorOnly() { return false; }

  @Override
  public void actionPerformed(AnActionEvent e) { }
}
