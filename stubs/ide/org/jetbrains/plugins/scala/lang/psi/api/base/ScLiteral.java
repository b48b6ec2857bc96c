// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.base;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor;
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression;

public interface ScLiteral extends ScExpression {
  boolean isString();

  Object getValue();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof ScalaElementVisitor) ((ScalaElementVisitor) visitor).visitLiteral(this);
    else visitor.visitElement(this);
  }
}
