// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi.impl;

import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiLiteralExpression;

/** Constant values of expressions; the stand-in folds literals only. */
public class PsiExpressionEvaluator {
  public Object computeConstantExpression(PsiExpression expression, boolean throwExceptionOnOverflow) {
    return expression instanceof PsiLiteralExpression ? ((PsiLiteralExpression) expression).getValue() : null;
  }
}
