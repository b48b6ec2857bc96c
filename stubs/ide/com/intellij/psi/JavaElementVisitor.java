// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitMethodCallExpression(PsiMethodCallExpression expression) { visitElement(expression); }

  public void visitLiteralExpression(PsiLiteralExpression expression) { visitElement(expression); }
}
