// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Re-highlighting of open files: the stand-in has no highlighting engine, so a restart has nothing to run. */
public class DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer();

  public static DaemonCodeAnalyzer getInstance(Project project) { return INSTANCE; }

  public void restart(PsiFile file) { }
}
