// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
  PsiMethod resolveMethod();
  PsiExpressionList getArgumentList();
  PsiReferenceExpression getMethodExpression();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor) visitor).visitMethodCallExpression(this);
    else visitor.visitElement(this);
  }
}
