// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.api.designator;

import org.jetbrains.plugins.scala.lang.psi.types.ScType;

public interface ScDesignatorType extends ScType {
  /** 0: the element the type designates. */
  Object productElement(int n);
}
