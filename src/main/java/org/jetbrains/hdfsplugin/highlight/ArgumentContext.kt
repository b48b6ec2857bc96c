/*
 * Turns one PSI argument element into a PathCondition, or into null when this context does not
 * apply to it. The two and overloads compose contexts into new anonymous ones.
 */
package org.jetbrains.hdfsplugin.highlight

import com.intellij.psi.PsiElement
import org.jetbrains.hdfsplugin.highlight.condition.PathCondition

interface ArgumentContext<MethodArg: PsiElement> {
    fun pathConditionFromContext(argumentElement: MethodArg): PathCondition?

    public fun and(other: ArgumentContext<MethodArg>): ArgumentContext<MethodArg> =
            object : ArgumentContext<MethodArg> {
                // Evaluates this context first and asks other only when that gave a condition. The
                // result is non-null only if both are non-null, and then the two are joined with
                // PathCondition.and.
                override fun pathConditionFromContext(argumentElement: MethodArg): PathCondition? {
                    val thisContext = this@ArgumentContext.pathConditionFromContext(argumentElement)
                    if (thisContext != null) {
                        val otherContext = other.pathConditionFromContext(argumentElement)
                        if (otherContext != null) {
                            return thisContext.and(otherContext)
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }
                }
            }

    public fun and(additionalCondition: (MethodArg) -> Boolean): ArgumentContext<MethodArg> =
            object : ArgumentContext<MethodArg> {
                // The predicate runs before this context, so when it returns false
                // pathConditionFromContext is never called and the result is null.
                override fun pathConditionFromContext(argumentElement: MethodArg): PathCondition? {
                    if (additionalCondition(argumentElement)) {
                        return this@ArgumentContext.pathConditionFromContext(argumentElement)
                    } else {
                        return null
                    }
                }
            }
}
