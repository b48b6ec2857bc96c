// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types;

import org.jetbrains.plugins.scala.lang.psi.types.api.ParameterizedType;
import scala.collection.Seq;

public interface ScParameterizedType extends ParameterizedType {
  Seq<ScType> typeArguments();
}
