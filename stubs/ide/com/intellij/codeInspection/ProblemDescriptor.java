// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public final class ProblemDescriptor {
  private final PsiElement element;
  private final String description;

  public ProblemDescriptor(PsiElement element, String description, ProblemHighlightType type) {
    this.element = element;
    this.description = description;
  }

  public PsiElement getPsiElement() { return element; }
  public String getDescriptionTemplate() { return description; }
}
