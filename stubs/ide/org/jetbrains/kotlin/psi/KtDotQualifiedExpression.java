// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

public interface KtDotQualifiedExpression extends KtExpression {
  /** a() in a().b(). */
  KtExpression getReceiverExpression();

  /** b(), or null while it is not yet typed. */
  KtExpression getSelectorExpression();
}
