// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

/** One run of a configuration. */
public class ExecutionEnvironment {
  private final Project project;
  private final Executor executor;

  public ExecutionEnvironment(Project project, Executor executor, RunConfiguration configuration) {
    this.project = project;
    this.executor = executor;
  }

  public Project getProject() { return project; }

  public Executor getExecutor() { return executor; }
}
