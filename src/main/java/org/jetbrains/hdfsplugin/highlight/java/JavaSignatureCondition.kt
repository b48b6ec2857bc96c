/*
 * Supplies the Java PSI readers that SignatureCondition's predicates are applied to. These are
 * return and parameter types as canonical text, the containing class's qualified name, and
 * parameter names, so one set of checks can match a resolved PsiMethod.
 */
package org.jetbrains.hdfsplugin.highlight.java

import com.intellij.psi.PsiMethod
import org.jetbrains.hdfsplugin.highlight.SignatureCondition

class JavaSignatureCondition(
  checkReturnTypeFqn: (String) -> Boolean,
  checkContainingClassFqn: (String) -> Boolean,
  checkMethodName: (String) -> Boolean,
  checkParameterNames: List<(String) -> Boolean>,
  checkParameterFqns: List<(String) -> Boolean>,
) : SignatureCondition<PsiMethod>(
  checkReturnTypeFqn,
  checkContainingClassFqn,
  checkMethodName,
  checkParameterNames,
  checkParameterFqns
) {
  /**
   * Null for constructors, which have no return type.
   */
  override fun getReturnTypeFqn(functionDefinition: PsiMethod) = functionDefinition.returnType?.canonicalText
  /**
   * Null for methods of anonymous or local classes, which have no qualified name.
   */
  override fun getContainingClassFqn(functionDefinition: PsiMethod) = functionDefinition.containingClass?.qualifiedName
  override fun getMethodName(functionDefinition: PsiMethod) = functionDefinition.name
  override fun getParameterNames(functionDefinition: PsiMethod) = functionDefinition.parameterList.parameters.map {
    // A missing name becomes an empty string, so the list keeps one entry per parameter in the
    // same order as getParameterFqns.
    it.name ?: ""
  }
  override fun getParameterFqns(functionDefinition: PsiMethod) = functionDefinition.parameterList.parameters.map {
    it.type.canonicalText
  }
}
