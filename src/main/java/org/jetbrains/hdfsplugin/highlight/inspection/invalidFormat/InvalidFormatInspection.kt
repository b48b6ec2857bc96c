/*
 * Reports string format arguments of reader or writer format calls that fall outside a fixed set
 * of built-in names. Each language subclass passes in a highlight provider. The provider resolves
 * a call to its definition, recognises reader and writer format methods, and reads an argument's
 * string value. The subclass's visitor feeds calls into visitCall.
 */
package org.jetbrains.hdfsplugin.highlight.inspection.invalidFormat

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElement
import org.jetbrains.hdfsplugin.highlight.AbstractMethodCallHighlightProvider

abstract class InvalidFormatInspection<Argument : PsiElement, MethodCall : PsiElement, MetohdDef>(val highlightProvider: AbstractMethodCallHighlightProvider<Argument, MethodCall, MetohdDef>) : LocalInspectionTool() {
    /**
     * Matching is exact and case-sensitive, so CSV in capitals is reported.
     */
    private val expectedFormats = listOf("parquet", "orc", "sequence", "json", "csv", "text")
    fun visitCall(methodCall: MethodCall, holder: ProblemsHolder) {
        val methodDef = highlightProvider.getMethodDefinition(methodCall)
        if (methodDef != null) {
            // Only recognised format methods get past here. Indexing [0] assumes such methods
            // receive the format as their first argument.
            if (highlightProvider.readerFormat().checkCondition(methodDef) || highlightProvider.writerFormat().checkCondition(methodDef)) {
                val arg = highlightProvider.getMethodArguments(methodCall)[0]
                val format = highlightProvider.getArgumentStringValue(arg)
                if (format !in expectedFormats) {
                    holder.registerProblem(highlightProvider.getMethodArguments(methodCall)[0], "Unexpected custom file format", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
                }
            }
        }
    }

    override fun getStaticDescription(): String? = "Highlight custom hdfs formats. By defaults formats parquet, orc, sequence, json, csv or text are expected."
}
