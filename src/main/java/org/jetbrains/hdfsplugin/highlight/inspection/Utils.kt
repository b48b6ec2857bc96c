/*
 * Helpers for matching Scala method calls. checkDefinition resolves a call to the function it
 * invokes and tests that function with a predicate, such as the one isNamed builds.
 * hasSingleParameter and hasSingleConstStringParameter test the call's argument list.
 */
package org.jetbrains.hdfsplugin.highlight.inspection

import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition

/**
 * Gives true only when the innermost invoked expression is a reference that resolves to a Scala
 * function definition meeting the condition. An unresolved reference, or one resolving to anything
 * else, gives false.
 */
fun ScMethodCall.checkDefinition(condition: (ScFunctionDefinition) -> Boolean): Boolean {
    val expr = this.deepestInvokedExpr()
    if (expr is ScReferenceExpression) {
        val definition = expr.resolve()
        if (definition is ScFunctionDefinition && condition(definition)) return true
    }
    return false
}

/**
 * Needs exactly one argument expression. With zero or several arguments the condition is never
 * evaluated and the result is false.
 */
fun ScMethodCall.hasSingleParameter(parameterCondition: (ScExpression) -> Boolean): Boolean {
    val parameters = this.argumentExpressions()
    if (parameters.size() == 1 && parameterCondition(parameters.head())) return true
    return false
}

/**
 * Strips one leading and one trailing double quote only when both are present. Quoted csv becomes
 * csv, while a number literal such as 42 stays 42.
 */
fun foldStringConst(expr: org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression): String = expr.text.removeSurrounding("\"")

fun ScMethodCall.hasSingleConstStringParameter(condition: (String) -> Boolean): Boolean {
    return hasSingleParameter { it is ScLiteral && condition(foldStringConst(it)) }
}


/**
 * Returns a predicate for checkDefinition that matches a definition by exact name.
 */
fun isNamed(name: String) = { function: ScFunctionDefinition -> function.name == name }
