// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.base;

import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter;
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember;
import scala.collection.Seq;

public interface ScPrimaryConstructor extends ScMember {
  Seq<ScParameter> valueParameters();
}
