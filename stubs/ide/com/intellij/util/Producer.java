// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

public interface Producer<T> {
  T produce();
}
