// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve.constants;

public class TypedCompileTimeConstant<T> implements CompileTimeConstant<T> {
  private final ConstantValue<T> constantValue;

  public TypedCompileTimeConstant(ConstantValue<T> constantValue) { this.constantValue = constantValue; }

  public ConstantValue<T> getConstantValue() { return constantValue; }
}
