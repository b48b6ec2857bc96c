// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
