// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.resolve;

import com.intellij.psi.PsiNamedElement;

public class ScalaResolveResult {
  private final PsiNamedElement element;

  public ScalaResolveResult(PsiNamedElement element) { this.element = element; }

  public PsiNamedElement element() { return element; }

  public PsiNamedElement getElement() { return element; }
}
