/*
 * Runs the format check on every Kotlin call expression through the Kotlin provider, which
 * resolves calls to callable descriptors. Unlike the Java variant, no registry gate applies.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.invalidFormat

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import org.jetbrains.hdfsplugin.highlight.kotlin.KotlinMethodCallHighlightProvider
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtValueArgument
import org.jetbrains.kotlin.psi.KtVisitorVoid

class KotlinHdfsInvalidFormatInspection : InvalidFormatInspection<KtValueArgument, KtCallExpression, CallableDescriptor>(KotlinMethodCallHighlightProvider) {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
        return object : KtVisitorVoid() {
            /**
             * The Kotlin visitor passes non-null expressions, so each call is forwarded directly.
             */
            override fun visitCallExpression(expression: KtCallExpression) = visitCall(expression, holder)
        }
    }
}
