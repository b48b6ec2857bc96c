/*
 * Applies the format check to Java method call expressions, but only while internal features are
 * enabled in the IDE registry.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.invalidFormat

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.JavaElementVisitor
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import org.jetbrains.hdfsplugin.highlight.java.JavaMethodCallHighlightProvider

class JavaHdfsInvalidFormatInspection : InvalidFormatInspection<PsiExpression, PsiMethodCallExpression, PsiMethod>(JavaMethodCallHighlightProvider) {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
        // The registry is read each time a visitor is built. When internal features are off, the
        // empty visitor reports nothing.
        if (!BdIdeRegistryUtil.isInternalFeaturesAvailable()) {
            return PsiElementVisitor.EMPTY_VISITOR
        }

        return object : JavaElementVisitor() {
            override fun visitMethodCallExpression(expression: PsiMethodCallExpression?) {
                // A null element is skipped rather than passed to visitCall, which takes a
                // non-null call.
                expression ?: return
                visitCall(expression, holder)
            }
        }
    }
}
