// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

/** An escape such as \\ or \$ in a string template. */
public interface KtEscapeStringTemplateEntry extends KtStringTemplateEntry {
  /** The character(s) the escape stands for: \ for \\. */
  String getUnescapedValue();
}
