// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral;
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall;

public class ScalaElementVisitor extends PsiElementVisitor {
  public void visitMethodCallExpression(ScMethodCall call) { visitElement(call); }

  public void visitLiteral(ScLiteral literal) { visitElement(literal); }
}
