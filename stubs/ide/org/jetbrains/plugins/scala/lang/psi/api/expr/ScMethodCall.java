// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.expr;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor;
import scala.collection.Seq;

public interface ScMethodCall extends ScExpression {
  ScExpression getInvokedExpr();

  /** The innermost invoked expression: f for f(a)(b). */
  ScExpression deepestInvokedExpr();

  ScArgumentExprList args();

  Seq<ScExpression> argumentExpressions();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ScalaElementVisitor) ((ScalaElementVisitor) visitor).visitMethodCallExpression(this);
    else visitor.visitElement(this);
  }
}
