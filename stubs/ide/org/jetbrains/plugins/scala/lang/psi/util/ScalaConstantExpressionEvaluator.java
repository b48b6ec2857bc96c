// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.util;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral;

/** Constant values of expressions; the stand-in folds literals only. */
public class ScalaConstantExpressionEvaluator {
  public Object computeConstantExpression(PsiElement expression, boolean throwExceptionOnOverflow) {
    return expression instanceof ScLiteral ? ((ScLiteral) expression).getValue() : null;
  }
}
