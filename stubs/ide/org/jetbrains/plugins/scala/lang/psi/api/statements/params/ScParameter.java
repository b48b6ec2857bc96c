// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.statements.params;

import com.intellij.psi.PsiParameter;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement;
import org.jetbrains.plugins.scala.lang.psi.types.result.Typeable;

public interface ScParameter extends ScalaPsiElement, PsiParameter, Typeable {
  boolean hasAnnotation(String qualifiedName);

  boolean hasModifierProperty(String name);
}
