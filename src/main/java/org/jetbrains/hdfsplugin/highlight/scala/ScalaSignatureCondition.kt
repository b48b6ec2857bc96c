/*
 * Supplies the Scala-specific readers that the shared signature condition uses to extract a
 * function's return type, owning class, name, parameter names and parameter types. The five checks
 * themselves are handed to the base class unchanged.
 */
package org.jetbrains.hdfsplugin.highlight.scala

import com.intellij.psi.PsiParameter
import org.jetbrains.hdfsplugin.highlight.SignatureCondition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

class ScalaSignatureCondition(
        checkReturnTypeFqn: (String) -> Boolean,
        checkContainingClassFqn: (String) -> Boolean,
        checkMethodName: (String) -> Boolean,
        checkParameterNames: List<(String) -> Boolean>,
        checkParameterFqns: List<(String) -> Boolean>
): SignatureCondition<ScFunction>(
        checkReturnTypeFqn, checkContainingClassFqn, checkMethodName, checkParameterNames, checkParameterFqns
) {

    /**
     * Yields null when the function has no return type available.
     */
    override fun getReturnTypeFqn(functionDefinition: ScFunction): String? =
            functionDefinition.returnType?.canonicalText

    override fun getContainingClassFqn(functionDefinition: ScFunction): String? =
            functionDefinition.containingClass?.qualifiedName

    override fun getMethodName(functionDefinition: ScFunction): String? = functionDefinition.name

    override fun getParameterNames(functionDefinition: ScFunction): List<String>? {
        val names = paramsList(functionDefinition).map { it.name }
        // A single unnamed parameter makes the whole name list unavailable
        return if (names.contains(null)) null else names.filterNotNull()
    }

    override fun getParameterFqns(functionDefinition: ScFunction): List<String>? {
        // Unlike names, a type text is reported for every parameter, so this list always has one
        // entry per parameter.
        return paramsList(functionDefinition).map { it.type.canonicalText }
    }

    /**
     * Both parameter readers share this declaration-ordered list, so the names and types line up
     * by index.
     */
    private fun paramsList(functionDefinition: ScFunction): List<PsiParameter> =
            functionDefinition.parameterList.parameters.toList()
}
