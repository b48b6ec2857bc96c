// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.impl;

import com.intellij.openapi.project.Project;

/** Builds elements from text, which needs the Scala parser: not part of the stand-in. */
public final class ScalaPsiElementFactory {
  public static <T> T createElementFromText(String text, Class<T> aClass, Project project) {
    throw new UnsupportedOperationException("Scala code is parsed only inside the IDE");
  }
}
