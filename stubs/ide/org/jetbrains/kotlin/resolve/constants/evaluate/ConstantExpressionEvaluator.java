// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve.constants.evaluate;

import org.jetbrains.kotlin.psi.KtExpression;
import org.jetbrains.kotlin.psi.KtLiteralStringTemplateEntry;
import org.jetbrains.kotlin.psi.KtStringTemplateEntry;
import org.jetbrains.kotlin.psi.KtStringTemplateExpression;
import org.jetbrains.kotlin.resolve.BindingContext;
import org.jetbrains.kotlin.resolve.constants.CompileTimeConstant;
import org.jetbrains.kotlin.resolve.constants.ConstantValue;
import org.jetbrains.kotlin.resolve.constants.TypedCompileTimeConstant;

/** Compile-time values of expressions; the stand-in folds string templates made of literal text only. */
public final class ConstantExpressionEvaluator {
  public static CompileTimeConstant<?> getConstant(KtExpression expression, BindingContext context) {
    if (!(expression instanceof KtStringTemplateExpression)) return null;
    StringBuilder text = new StringBuilder();
    for (KtStringTemplateEntry e : ((KtStringTemplateExpression) expression).getEntries()) {
      if (!(e instanceof KtLiteralStringTemplateEntry)) return null;
      text.append(e.getText());
    }
    return new TypedCompileTimeConstant<>(new ConstantValue<>(text.toString()));
  }
}
