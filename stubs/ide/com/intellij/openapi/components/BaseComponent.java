// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

public interface BaseComponent {
  default void initComponent() { }
  default void disposeComponent() { }
  default String getComponentName() { return getClass().getName(); }
}
