// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.api.designator;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.scala.lang.psi.types.ScType;

public interface ScProjectionType extends ScType {
  PsiNamedElement element();
}
