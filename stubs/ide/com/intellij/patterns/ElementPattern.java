// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(Object o);
}
