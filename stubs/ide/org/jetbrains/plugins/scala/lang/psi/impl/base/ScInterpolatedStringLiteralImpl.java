// Stand-in for the IDE's Scala plugin PSI API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.impl.base;

import org.jetbrains.plugins.scala.lang.psi.api.base.ScInterpolatedStringLiteral;

public abstract class ScInterpolatedStringLiteralImpl implements ScInterpolatedStringLiteral {
}
