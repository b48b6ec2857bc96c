// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Condition<T> {
  boolean value(T t);
}
