/*
 * Adapts the shared method-call highlighting to Scala code. It reads an argument either as a
 * constant string or as an HDFS path, and finds the method call that encloses that argument. It
 * can also step forward and backward along a chained call and resolve a call to the Scala function
 * it invokes. Matching against that function uses a ScalaSignatureCondition built from the
 * supplied checks.
 */
package org.jetbrains.hdfsplugin.highlight.scala

import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.hdfsplugin.highlight.AbstractMethodCallHighlightProvider
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath
import org.jetbrains.hdfsplugin.pathanalysis.util.ScalaPathConstantFolder
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.util.ScalaConstantExpressionEvaluator

object ScalaMethodCallHighlightProvider : AbstractMethodCallHighlightProvider<ScExpression, ScMethodCall, ScFunction>() {

    /**
     * Uses the constant evaluator's result as a string when the argument can be computed as a
     * constant; otherwise it falls back to the argument's source text as written.
     */
    override fun getArgumentStringValue(argument: ScExpression): String? =
        ScalaConstantExpressionEvaluator().computeConstantExpression(argument, false)?.toString() ?: argument.text

    /**
     * The `!!` throws if the argument is not nested inside any method call, so callers may pass
     * only call arguments.
     */
    override fun getEnclosingCall(argument: ScExpression): ScMethodCall =
        PsiTreeUtil.getParentOfType(argument, ScMethodCall::class.java)!!

    /**
     * In `a.foo().bar()`, starting from `foo()` this climbs to the reference `.bar` and then to
     * the call that applies it; it yields null when the call is last in the chain.
     */
    override fun getNextChainCall(methodCall: ScMethodCall): ScMethodCall? =
        ((methodCall.parent as? ScReferenceExpression)?.parent as? ScMethodCall)

    /**
     * This is the reverse step: it takes the call that appears as a child of the invoked
     * reference. It yields null when that child is not a method call.
     */
    override fun getPreviousChainCall(methodCall: ScMethodCall): ScMethodCall? =
        (methodCall.invokedExpr as? ScReferenceExpression)?.children?.firstOrNull { it is ScMethodCall } as? ScMethodCall

    override fun getSignatureCondition(
        checkReturnTypeFqn: (String) -> Boolean,
        checkContainingClassFqn: (String) -> Boolean,
        checkMethodName: (String) -> Boolean,
        checkParameterNames: List<(String) -> Boolean>,
        checkParameterFqns: List<(String) -> Boolean>
    ): ScalaSignatureCondition = ScalaSignatureCondition(
        checkReturnTypeFqn, checkContainingClassFqn, checkMethodName, checkParameterNames, checkParameterFqns
    )

    /**
     * Yields null when the reference does not resolve or resolves to something other than a Scala
     * function.
     */
    override fun getMethodDefinition(methodCall: ScMethodCall): ScFunction? =
        (methodCall.deepestInvokedExpr() as? ScReferenceExpression)?.resolve() as? ScFunction

    override fun getMethodArguments(methodCall: ScMethodCall): Array<ScExpression> =
        methodCall.args().exprsArray()

    override fun getHdfsPath(argument: ScExpression): HdfsPath? = ScalaPathConstantFolder.getPath(argument)
}
