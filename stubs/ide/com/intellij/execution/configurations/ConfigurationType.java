// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import javax.swing.Icon;

/** A kind of run configuration, registered as the configurationType extension. */
public interface ConfigurationType {
  String getId();

  String getDisplayName();

  String getConfigurationTypeDescription();

  Icon getIcon();
}
