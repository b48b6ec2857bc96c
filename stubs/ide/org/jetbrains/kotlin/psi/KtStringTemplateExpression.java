// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElementVisitor;

public interface KtStringTemplateExpression extends KtExpression {
  KtStringTemplateEntry[] getEntries();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof KtVisitorVoid) ((KtVisitorVoid) visitor).visitStringTemplateExpression(this);
    else visitor.visitElement(this);
  }
}
