// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef;

import scala.collection.Seq;

public interface ScTypeDefinition extends ScTemplateDefinition, ScMember {
  String qualifiedName();

  Seq<ScMember> members();
}
