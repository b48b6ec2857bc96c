// Stand-in for the IDE platform API: only what the plug-in calls; there is no undo, so a command just runs.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance() { return INSTANCE; }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) { command.run(); }
}
