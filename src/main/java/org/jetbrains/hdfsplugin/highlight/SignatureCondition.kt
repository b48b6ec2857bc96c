/*
 * Matches a method definition against predicates over its return type name, containing class name,
 * method name, parameter names and parameter type names. Subclasses supply the five extractors for
 * their MethodDef type. checkCondition calls the extractors in that order, each one only after the
 * previous check passed. It returns false as soon as an extractor yields null or a predicate
 * rejects its value. The parameter lists must have the same length as their predicate lists and
 * are checked position by position.
 */
package org.jetbrains.hdfsplugin.highlight

public abstract class SignatureCondition<MethodDef>(
        public val checkReturnTypeFqn: (String) -> Boolean,
        public val checkContainingClassFqn: (String) -> Boolean,
        public val checkMethodName: (String) -> Boolean,
        public val checkParameterNames: List<(String) -> Boolean>,
        public val checkParameterFqns: List<(String) -> Boolean>) {
    /**
     * Short-circuits at each step. For example, if checkReturnTypeFqn rejects the return type,
     * getContainingClassFqn and every later extractor are never called, so subclasses cannot rely
     * on all five running.
     */
    public fun checkCondition(methodDefinition: MethodDef): Boolean {
        val returnTypeFqn = getReturnTypeFqn(methodDefinition)
        if (returnTypeFqn != null) {
            if (checkReturnTypeFqn(returnTypeFqn)) {
                val containingClassFqn = getContainingClassFqn(methodDefinition)
                if (containingClassFqn != null) {
                    if (checkContainingClassFqn(containingClassFqn)) {
                        val methodName = getMethodName(methodDefinition)
                        if (methodName != null) {
                            if (checkMethodName(methodName)) {
                                val parameterNames = getParameterNames(methodDefinition)
                                if (parameterNames != null) {
                                    // This call goes to the private function below, not to the
                                    // property of the same name, because a List of predicates
                                    // cannot be invoked with a List<String>.
                                    if (checkParameterNames(parameterNames)) {
                                        val parameterFqns = getParameterFqns(methodDefinition)
                                        if (parameterFqns != null) {
                                            if (checkParameterFqns(parameterFqns)) {
                                                return true
                                            } else {
                                                return false
                                            }
                                        } else {
                                            return false
                                        }
                                    } else {
                                        return false
                                    }
                                } else {
                                    return false
                                }
                            } else {
                                return false
                            }
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                } else {
                    return false
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Three predicates against the parameters (a, b) fail at the size check before any predicate
     * runs. Empty lists on both sides give true, because all over zero pairs is true.
     */
    private fun checkParameterNames(parameterNames: List<String>): Boolean {
        return checkParameterNames.size == parameterNames.size &&
                checkParameterNames.zip(parameterNames).all{
                    val (check, name) = it; check(name)
                }
    }

    /**
     * Uses the same position-by-position rule as the names check, applied to the parameter type
     * names. With a single predicate it matches only one-parameter methods.
     */
    private fun checkParameterFqns(parameterFqns: List<String>): Boolean {
        return checkParameterFqns.size == parameterFqns.size &&
                checkParameterFqns.zip(parameterFqns).all{
                    val (check, name) = it; check(name)
                }
    }

    /**
     * Returning null from any of these makes checkCondition return false rather than skip that
     * check.
     */
    protected abstract fun getReturnTypeFqn(functionDefinition: MethodDef): String?
    protected abstract fun getContainingClassFqn(functionDefinition: MethodDef): String?
    protected abstract fun getMethodName(functionDefinition: MethodDef): String?
    protected abstract fun getParameterNames(functionDefinition: MethodDef): List<String>?
    protected abstract fun getParameterFqns(functionDefinition: MethodDef): List<String>?
}
