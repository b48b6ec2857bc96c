// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.parser;

import com.intellij.psi.tree.IElementType;

public final class ScalaElementType {
  private static final IElementType INTERPOLATED_PREFIX_LITERAL_REFERENCE = new IElementType("INTERPOLATED_PREFIX_LITERAL_REFERENCE");

  public static IElementType INTERPOLATED_PREFIX_LITERAL_REFERENCE() { return INTERPOLATED_PREFIX_LITERAL_REFERENCE; }
}
