// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.api;

import org.jetbrains.plugins.scala.lang.psi.types.ScType;
import org.jetbrains.plugins.scala.lang.psi.types.recursiveUpdate.ScSubstitutor;

public interface ParameterizedType extends ScType {
  ScType designator();

  /** Maps the designator's type parameters to this type's arguments. */
  ScSubstitutor substitutor();
}
