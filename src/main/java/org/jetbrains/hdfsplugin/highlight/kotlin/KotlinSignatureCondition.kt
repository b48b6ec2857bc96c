/*
 * Reads the return type, owner, name and parameter names and types of a resolved Kotlin callable
 * as strings. The five predicates go unchanged to SignatureCondition.
 */
package org.jetbrains.hdfsplugin.highlight.kotlin

import org.jetbrains.hdfsplugin.highlight.SignatureCondition
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.js.descriptorUtils.getJetTypeFqName
import org.jetbrains.kotlin.resolve.descriptorUtil.fqNameOrNull

class KotlinSignatureCondition(
    checkReturnTypeFqn: (String) -> Boolean,
    checkContainingClassFqn: (String) -> Boolean,
    checkMethodName: (String) -> Boolean,
    checkParameterNames: List<((String) -> Boolean)>,
    checkParameterFqns: List<((String) -> Boolean)>
) : SignatureCondition<CallableDescriptor>(
    checkReturnTypeFqn,
    checkContainingClassFqn,
    checkMethodName,
    checkParameterNames,
    checkParameterFqns
) {
    override fun getReturnTypeFqn(functionDefinition: CallableDescriptor): String? {
        // Returns null when the descriptor carries no return type. The true flag matches
        // getParameterFqns, so both are formatted alike.
        return functionDefinition.returnType?.getJetTypeFqName(true)
    }

    override fun getContainingClassFqn(functionDefinition: CallableDescriptor): String? {
        // For a top-level function the containing declaration is its package, so the package name
        // stands in for a class name.
        return functionDefinition.containingDeclaration.fqNameOrNull()?.asString()
    }

    override fun getMethodName(functionDefinition: CallableDescriptor): String? = functionDefinition.name.asString()

    override fun getParameterNames(functionDefinition: CallableDescriptor): List<String>? {
        // valueParameters leaves out an extension receiver, so its type appears in neither list.
        return functionDefinition.valueParameters.map { it.name.asString() }
    }

    override fun getParameterFqns(functionDefinition: CallableDescriptor): List<String>? {
        return functionDefinition.valueParameters.map { it.type.getJetTypeFqName(true) }
    }
}
