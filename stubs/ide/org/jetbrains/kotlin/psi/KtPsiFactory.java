// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

import com.intellij.openapi.project.Project;

/** Builds elements from text, which needs the Kotlin parser: not part of the stand-in. */
public class KtPsiFactory {
  public KtPsiFactory(Project project) { }

  public KtStringTemplateExpression createStringTemplate(String content) {
    throw new UnsupportedOperationException("Kotlin code is parsed only inside the IDE");
  }
}
