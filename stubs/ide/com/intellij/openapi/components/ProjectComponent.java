// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.components;

public interface ProjectComponent extends BaseComponent {
  default void projectOpened() { }
  default void projectClosed() { }
}
