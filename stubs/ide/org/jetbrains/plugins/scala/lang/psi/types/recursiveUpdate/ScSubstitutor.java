// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.types.recursiveUpdate;

import java.util.function.UnaryOperator;
import org.jetbrains.plugins.scala.lang.psi.types.ScType;

/** Replaces types in a type. */
public class ScSubstitutor {
  private static final ScSubstitutor EMPTY = new ScSubstitutor(UnaryOperator.identity());
  private final UnaryOperator<ScType> update;

  public ScSubstitutor(UnaryOperator<ScType> update) { this.update = update; }

  public static ScSubstitutor empty() { return EMPTY; }

  public ScType apply(ScType type) { return update.apply(type); }

  /** This substitution, then the other. */
  public ScSubstitutor followed(ScSubstitutor other) { return new ScSubstitutor(t -> other.apply(apply(t))); }
}
