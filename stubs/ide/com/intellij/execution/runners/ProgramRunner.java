// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.runners;

/** Runs a configuration's state for an executor. */
public interface ProgramRunner<Settings> {
  String getRunnerId();
}
