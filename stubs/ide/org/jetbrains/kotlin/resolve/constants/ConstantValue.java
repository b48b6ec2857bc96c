// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve.constants;

public class ConstantValue<T> {
  private final T value;

  public ConstantValue(T value) { this.value = value; }

  public T getValue() { return value; }
}
