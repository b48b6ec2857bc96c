// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiExpression {
  Object getValue();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor) visitor).visitLiteralExpression(this);
    else visitor.visitElement(this);
  }
}
