// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

/** Collects the problems an inspection finds in one file. */
public class ProblemsHolder {
  private final PsiFile file;
  private final boolean onTheFly;
  private final List<ProblemDescriptor> results = new ArrayList<>();

  public ProblemsHolder(PsiFile file, boolean onTheFly) {
    this.file = file;
    this.onTheFly = onTheFly;
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType type) {
    results.add(new ProblemDescriptor(element, description, type));
  }

  public List<ProblemDescriptor> getResults() { return results; }
  public PsiFile getFile() { return file; }
  public boolean isOnTheFly() { return onTheFly; }
}
