/*
 * Handles one call of type MethodCall and reports what it finds to problemsHolder, with an
 * optional dependentHighlighter that can be null.
 */
package org.jetbrains.hdfsplugin.highlight

import com.intellij.codeInspection.ProblemsHolder

interface MethodCallHighlight<MethodCall> {
    fun processMethodCall(
            methodCall: MethodCall,
            problemsHolder: ProblemsHolder,
            dependentHighlighter: PathDependentHighlighter?)
}
