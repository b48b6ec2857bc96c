// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef;

import com.intellij.psi.PsiClass;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement;
import org.jetbrains.plugins.scala.lang.psi.types.result.Typeable;

public interface ScTemplateDefinition extends PsiClass, ScalaPsiElement, Typeable {
}
