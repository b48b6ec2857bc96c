// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElementVisitor;

public class KtVisitorVoid extends PsiElementVisitor {
  public void visitCallExpression(KtCallExpression expression) { visitElement(expression); }

  public void visitStringTemplateExpression(KtStringTemplateExpression expression) { visitElement(expression); }
}
