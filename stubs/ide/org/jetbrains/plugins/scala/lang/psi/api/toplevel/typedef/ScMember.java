// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef;

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement;

public interface ScMember extends ScalaPsiElement {
  boolean hasAnnotation(String qualifiedName);

  boolean hasModifierProperty(String name);
}
