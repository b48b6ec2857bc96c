// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.statements;

import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult;

public interface ScTypeAliasDefinition extends ScTypeAlias {
  TypeResult aliasedType();

  /** The alias in its source file, for a copy of it. */
  ScTypeAlias physical();
}
