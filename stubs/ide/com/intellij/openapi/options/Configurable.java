// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();
  default String getHelpTopic() { return null; }
}
