// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

/** Creates the configurations of a type, each one a copy of its template. */
public abstract class ConfigurationFactory {
  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public abstract ConfigurationType getType();
}
