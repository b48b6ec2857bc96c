// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.expr;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult;
import scala.Option;

public interface ScReferenceExpression extends ScExpression {
  PsiElement resolve();

  Option<ScExpression> smartQualifier();

  ScalaResolveResult[] multiResolveScala(boolean incomplete);
}
