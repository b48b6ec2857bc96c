// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.base.patterns;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement;
import org.jetbrains.plugins.scala.lang.psi.types.result.Typeable;

public interface ScReferencePattern extends ScalaPsiElement, PsiNamedElement, Typeable {
  boolean hasModifierProperty(String name);
}
