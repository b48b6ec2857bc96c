// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

public interface KtStringTemplateEntry extends KtElement {
}
