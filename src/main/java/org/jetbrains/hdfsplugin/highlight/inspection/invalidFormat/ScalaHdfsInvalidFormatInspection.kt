/*
 * Runs the format check on Scala method calls through the Scala provider, whose definitions are
 * ScFunction values. No registry gate applies.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.invalidFormat

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import org.jetbrains.hdfsplugin.highlight.scala.ScalaMethodCallHighlightProvider
import org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

class ScalaHdfsInvalidFormatInspection : InvalidFormatInspection<ScExpression, ScMethodCall, ScFunction>(ScalaMethodCallHighlightProvider) {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor {
        return object : ScalaElementVisitor() {
            override fun visitMethodCallExpression(call: ScMethodCall?) {
                // Null calls are ignored. Every other call goes to visitCall, which decides
                // whether the callee is a format method.
                call ?: return
                visitCall(call, holder)
            }
        }
    }

}
