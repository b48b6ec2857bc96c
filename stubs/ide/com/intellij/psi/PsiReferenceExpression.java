// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

public interface PsiReferenceExpression extends PsiExpression {
  /** The qualifier: b() for the reference c in b().c, null when unqualified. */
  PsiExpression getQualifierExpression();
}
