// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

public interface RunConfiguration {
  Project getProject();

  ConfigurationFactory getFactory();

  String getName();

  void setName(String name);

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;

  void readExternal(Element element);

  void writeExternal(Element element);
}
