/*
 * Builds an HdfsPath from Kotlin PSI by folding compile-time constants where it can. An expression
 * that cannot be folded is kept as an expression part, so later analysis can look at it. String
 * templates and element collections are converted piece by piece, and the pieces are appended in
 * order onto an empty path. Any piece that yields null makes the whole result null.
 */
package org.jetbrains.hdfsplugin.pathanalysis.util

import com.intellij.psi.PsiElement
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath
import org.jetbrains.kotlin.idea.caches.resolve.analyze
import org.jetbrains.kotlin.psi.KtEscapeStringTemplateEntry
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtLiteralStringTemplateEntry
import org.jetbrains.kotlin.psi.KtStringTemplateEntryWithExpression
import org.jetbrains.kotlin.psi.KtStringTemplateExpression
import org.jetbrains.kotlin.psi.KtValueArgument
import org.jetbrains.kotlin.resolve.constants.TypedCompileTimeConstant
import org.jetbrains.kotlin.resolve.constants.evaluate.ConstantExpressionEvaluator

object KtPathConstantFolder {
    /**
     * Each element is converted on its own. If any element gives null, the result is null;
     * otherwise the parts are appended in order, so ["a/", x] gives "a/" followed by x's part.
     */
    fun getPath(exprs: Collection<PsiElement>): HdfsPath? {
        val exprPaths = exprs.map { getPath(it) }
        if (exprPaths.any { it == null })
            return null

        return exprPaths.filterNotNull().fold(HdfsPath(emptyList())) { acc, element -> acc.append(element) }
    }

    fun getPath(expr: PsiElement): HdfsPath? {
        // KtStringTemplateExpression is itself a KtExpression, so its branch must come before the
        // generic KtExpression branch. Otherwise the whole template would be folded as a single
        // expression.
        when (expr) {
            is KtStringTemplateExpression -> {
                val children = expr.entries.map { getPath(it) }
                if (children.any { it == null })
                    return null

                return children.filterNotNull().fold(HdfsPath(emptyList())) { acc, element -> acc.append(element) }
            }
            is KtStringTemplateEntryWithExpression -> {
                // Here we take expression and report it as constant HdfsPathPart if it foldable,
                // Or else we report it as non-full-foldable to perform further analysis (e.g. check if its definition
                // is some constants + it's some another variable).
                val innerExpr: KtExpression = expr.expression ?: return null
                // A failed fold does not null the result. The inner expression becomes a
                // non-constant part instead.
                val s: String = foldToConstantString(innerExpr) ?: return HdfsPath(innerExpr)
                return HdfsPath(s)
            }
            is KtLiteralStringTemplateEntry -> {
                return HdfsPath(expr.text)
            }
            is KtEscapeStringTemplateEntry -> {
                // Escapes are decoded, so the entry `\t` contributes a tab character rather than
                // its two source characters.
                return HdfsPath(expr.unescapedValue)
            }
            is KtExpression -> {
                val s: String = foldToConstantString(expr) ?: return HdfsPath(expr)
                return HdfsPath(s)
            }
            is KtValueArgument -> {
                // An argument with no expression gives null.
                val expression: KtExpression = expr.argumentExpression ?: return null
                return getPath(expression)
            }
            else -> return null
        }
    }

    /**
     * Analyzes the element to obtain a binding context, then asks the constant evaluator for a
     * value. Only a typed compile-time constant yields a string, taken from its value's toString,
     * so an Int constant 5 gives "5". Anything else gives null.
     */
    fun foldToConstantString(element: KtExpression): String? {
        val bindingContext = element.analyze()
        val res = ConstantExpressionEvaluator.getConstant(element, bindingContext)
        return if (res is TypedCompileTimeConstant<*>) res.constantValue.value.toString() else null
    }
}
