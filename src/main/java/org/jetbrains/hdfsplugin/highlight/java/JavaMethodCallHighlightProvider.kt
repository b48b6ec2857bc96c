/*
 * Adapts Java PSI to the shared method-call highlight logic. It resolves a call to its PsiMethod,
 * lists the argument expressions, turns constant string arguments into HdfsPath values and walks
 * along call chains. Argument values come only from constant evaluation, so a non-constant
 * expression yields null and no path. Signature checks are built as JavaSignatureCondition
 * instances over the given predicates.
 */
package org.jetbrains.hdfsplugin.highlight.java

import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.impl.PsiExpressionEvaluator
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.hdfsplugin.highlight.AbstractMethodCallHighlightProvider
import org.jetbrains.hdfsplugin.highlight.SignatureCondition
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath

object JavaMethodCallHighlightProvider: AbstractMethodCallHighlightProvider<PsiExpression, PsiMethodCallExpression,PsiMethod>() {
  /**
   * One evaluator is kept for the object's lifetime and reused by every constant lookup.
   */
  private val evaluator = PsiExpressionEvaluator()

  override fun getSignatureCondition(
    checkReturnTypeFqn: (String) -> Boolean,
    checkContainingClassFqn: (String) -> Boolean,
    checkMethodName: (String) -> Boolean,
    checkParameterNames: List<(String) -> Boolean>,
    checkParameterFqns: List<(String) -> Boolean>
  ): SignatureCondition<PsiMethod> = JavaSignatureCondition(
    checkReturnTypeFqn,
    checkContainingClassFqn,
    checkMethodName,
    checkParameterNames,
    checkParameterFqns
  )

  /**
   * Null when the call does not resolve.
   */
  override fun getMethodDefinition(methodCall: PsiMethodCallExpression) = methodCall.resolveMethod()

  override fun getMethodArguments(methodCall: PsiMethodCallExpression) = methodCall.argumentList.expressions

  /**
   * A constant such as "/data/in" becomes an HdfsPath; a non-string or non-constant argument gives
   * null.
   */
  override fun getHdfsPath(argument: PsiExpression) = getConstValue(argument)?.let(::HdfsPath)

  override fun getArgumentStringValue(argument: PsiExpression) = getConstValue(argument)

  /**
   * The true flag starts the search strictly above the argument. The !! assumes that some call
   * encloses it, so an argument outside any call throws.
   */
  override fun getEnclosingCall(argument: PsiExpression) = PsiTreeUtil.findFirstParent(argument, true) {
    it is PsiMethodCallExpression
  }!! as PsiMethodCallExpression

  /**
   * Given a.b() inside a.b().c(), the parent is the reference a.b().c, whose qualifier is a.b();
   * that reference's parent a.b().c() is returned. Any other shape gives null.
   */
  override fun getNextChainCall(methodCall: PsiMethodCallExpression) =
    (methodCall.parent as? PsiReferenceExpression)?.takeIf { it.qualifierExpression == methodCall }
      ?.parent as? PsiMethodCallExpression

  override fun getPreviousChainCall(methodCall: PsiMethodCallExpression): PsiMethodCallExpression? {
    // For a.b().c(), the method expression a.b().c has the qualifier call a.b() as a child, and
    // that call is returned. An unqualified call or a non-call qualifier gives null.
    val methodExpression = methodCall.methodExpression
    return methodExpression.children.firstOrNull { it is PsiMethodCallExpression } as? PsiMethodCallExpression
  }

  private fun getConstValue(expr: PsiExpression): String?
    = evaluator.computeConstantExpression(expr, false) as? String
}
