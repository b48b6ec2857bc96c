// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  private T value;

  protected abstract T compute();

  public synchronized T getValue() {
    if (value == null) value = compute();
    return value;
  }

  public static <T> NotNullLazyValue<T> createValue(Supplier<T> supplier) {
    return new NotNullLazyValue<T>() {
      protected T compute() { return supplier.get(); }
    };
  }
}
