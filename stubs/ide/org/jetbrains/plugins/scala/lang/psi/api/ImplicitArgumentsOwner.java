// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api;

import org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult;
import scala.Option;
import scala.collection.Seq;

public interface ImplicitArgumentsOwner extends ScalaPsiElement {
  Option<Seq<ScalaResolveResult>> findImplicitArguments();
}
