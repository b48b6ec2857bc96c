// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElementVisitor;
import java.util.List;

public interface KtCallExpression extends KtExpression {
  List<KtValueArgument> getValueArguments();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof KtVisitorVoid) ((KtVisitorVoid) visitor).visitCallExpression(this);
    else visitor.visitElement(this);
  }
}
