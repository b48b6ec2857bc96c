/*
 * Supplies the Kotlin side of the generic call highlighter, with calls as KtCallExpression,
 * arguments as KtValueArgument and targets as CallableDescriptor. A call is resolved into a
 * descriptor, and KotlinSignatureCondition reads that descriptor. KtPathConstantFolder folds each
 * argument into a path or a constant string. The chain helpers walk dot-qualified expressions to
 * reach a call's neighbours in `x.a().b()`.
 */
package org.jetbrains.hdfsplugin.highlight.kotlin

import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.hdfsplugin.highlight.AbstractMethodCallHighlightProvider
import org.jetbrains.hdfsplugin.highlight.SignatureCondition
import org.jetbrains.hdfsplugin.highlight.condition.HdfsPath
import org.jetbrains.hdfsplugin.pathanalysis.util.KtPathConstantFolder
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.idea.caches.resolve.resolveToCall
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtDotQualifiedExpression
import org.jetbrains.kotlin.psi.KtValueArgument

object KotlinMethodCallHighlightProvider : AbstractMethodCallHighlightProvider<KtValueArgument, KtCallExpression, CallableDescriptor>() {
    override fun getSignatureCondition(
        checkReturnTypeFqn: (String) -> Boolean,
        checkContainingClassFqn: (String) -> Boolean,
        checkMethodName: (String) -> Boolean,
        checkParameterNames: List<(String) -> Boolean>,
        checkParameterFqns: List<(String) -> Boolean>
    ): SignatureCondition<CallableDescriptor> {
        return KotlinSignatureCondition(
            checkReturnTypeFqn = checkReturnTypeFqn,
            checkContainingClassFqn = checkContainingClassFqn,
            checkMethodName = checkMethodName,
            checkParameterNames = checkParameterNames,
            checkParameterFqns = checkParameterFqns
        )
    }

    override fun getMethodDefinition(methodCall: KtCallExpression): CallableDescriptor? {
        // Returns null when the resolver yields no call for this expression, for example an
        // unresolved reference.
        return methodCall.resolveToCall()?.resultingDescriptor
    }

    override fun getMethodArguments(methodCall: KtCallExpression): Array<KtValueArgument> {
        // Trailing-lambda arguments are included, but the receiver of a qualified call is not an
        // argument here.
        return methodCall.valueArguments.toTypedArray()
    }

    override fun getHdfsPath(argument: KtValueArgument): HdfsPath? {
        return KtPathConstantFolder.getPath(argument)
    }

    override fun getArgumentStringValue(argument: KtValueArgument): String? {
        // An argument with no expression yields null without reaching the folder.
        val expression = argument.getArgumentExpression() ?: return null
        return KtPathConstantFolder.foldToConstantString(expression)
    }

    override fun getEnclosingCall(argument: KtValueArgument): KtCallExpression {
        // findFirstParent tests the argument itself first, which never matches, so the nearest
        // enclosing call is returned. The non-null assertion throws if there is none.
        return PsiTreeUtil.findFirstParent(argument, Condition<PsiElement> { it is KtCallExpression })!! as KtCallExpression
    }

    override fun getNextChainCall(methodCall: KtCallExpression): KtCallExpression? {
        // For `x.a().b()`, `a()` sits in `x.a()`, which is the receiver of the outer qualified
        // expression. Its first call child is `b()`. For `Foo().b()`, `Foo()` is itself the
        // receiver, so the selector `b()` follows. Any other shape gives null.
        val parent = methodCall.parent as? KtDotQualifiedExpression
        if (parent != null && parent.receiverExpression == methodCall) return parent.selectorExpression as? KtCallExpression
        // The outer expression's children come receiver first, and that receiver is a qualified
        // expression rather than a call, so the filter lands on the selector.
        return (methodCall.parent.parent as? KtDotQualifiedExpression)
            ?.children
            ?.firstOrNull { it is KtCallExpression } as? KtCallExpression
    }

    override fun getPreviousChainCall(methodCall: KtCallExpression): KtCallExpression? {
        // For `b()` in `x.a().b()`, the parent's receiver is `x.a()`, whose selector is `a()`. For
        // `Foo().b()`, the receiver `Foo()` is itself the previous call. Any other shape gives null.
        val parent = methodCall.parent as? KtDotQualifiedExpression
        // Only a call used as the selector has a predecessor, and a call acting as the receiver
        // starts the chain.
        if (parent == null || parent.selectorExpression != methodCall) return null
        val receiver = parent.receiverExpression
        return receiver as? KtCallExpression ?: (receiver as? KtDotQualifiedExpression)?.selectorExpression as? KtCallExpression
    }

    /**
     * Descriptor types render with Kotlin names, such as kotlin.String, rather than Java ones.
     */
    override fun stringFqn(): String = "kotlin.String"

    override fun intFqn(): String = "kotlin.Int"

    /**
     * Kotlin functions with no declared result return kotlin.Unit, which takes the place of Java's
     * void.
     */
    override fun void(): (String) -> Boolean = eq("kotlin.Unit")
}
