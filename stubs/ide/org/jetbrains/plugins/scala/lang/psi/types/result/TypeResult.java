// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.result;

import org.jetbrains.plugins.scala.lang.psi.types.ScType;
import scala.Function1;
import scala.Option;

/** A type, or none when it could not be inferred. */
public final class TypeResult {
  private final ScType type;

  public TypeResult(ScType type) { this.type = type; }

  public <U> void foreach(Function1<ScType, U> f) { if (type != null) f.apply(type); }

  public Option<ScType> toOption() { return Option.apply(type); }
}
