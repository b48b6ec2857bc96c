// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.api.designator;

import org.jetbrains.plugins.scala.lang.psi.types.ScType;

public interface ScThisType extends ScType {
  /** 0: the template definition whose this it is. */
  Object productElement(int n);
}
