// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  String getVersion();

  ClassLoader getPluginClassLoader();
}
