// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.statements;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember;
import org.jetbrains.plugins.scala.lang.psi.types.result.Typeable;
import scala.collection.Seq;

public interface ScValueOrVariable extends ScMember, Typeable {
  PsiNamedElement[] declaredElementsArray();

  Seq<PsiNamedElement> declaredElements();
}
