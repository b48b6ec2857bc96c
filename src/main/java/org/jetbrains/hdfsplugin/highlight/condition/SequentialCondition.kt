/*
 * Chains path conditions so they run in order and the first non-Ok result wins; combine builds
 * chains and flattens nested ones into one list.
 */
package org.jetbrains.hdfsplugin.highlight.condition

import com.intellij.openapi.project.Project

class SequentialCondition(private val conditions: List<PathCondition>) : PathCondition {

    companion object {
        /**
         * For example, combining the chain [a, b] with a plain c gives [a, b, c] rather than a
         * chain nested inside a chain.
         */
        fun combine(first: PathCondition, second: PathCondition) =
            if (first is SequentialCondition && second is SequentialCondition)
                SequentialCondition(first.conditions + second.conditions)
            else if (first is SequentialCondition)
                SequentialCondition(first.conditions + second)
            else if (second is SequentialCondition)
                SequentialCondition(listOf(first) + second.conditions)
            else
                SequentialCondition(listOf(first, second))
    }

    /**
     * Once a result is not Ok, the remaining conditions are skipped and that result is returned;
     * an empty list gives Ok.
     */
    override fun checkPath(path: HdfsPath, project: Project): CheckResult =
        conditions.fold(Ok as CheckResult) { result, condition ->
            if (result is Ok) condition.checkPath(path, project) else result
        }
}
