// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Offered on Alt+Enter in an editor where it is available. */
public interface IntentionAction {
  String getText();
  String getFamilyName();
  boolean isAvailable(Project project, Editor editor, PsiFile file);
  void invoke(Project project, Editor editor, PsiFile file);
  boolean startInWriteAction();
}
