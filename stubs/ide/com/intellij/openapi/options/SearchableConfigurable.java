// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();
}
