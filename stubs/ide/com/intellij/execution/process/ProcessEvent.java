// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

public class ProcessEvent {
  private final ProcessHandler handler;
  private final String text;
  private final int exitCode;

  public ProcessEvent(ProcessHandler handler, String text, int exitCode) {
    this.handler = handler;
    this.text = text;
    this.exitCode = exitCode;
  }

  public ProcessHandler getProcessHandler() { return handler; }

  public String getText() { return text; }

  public int getExitCode() { return exitCode; }
}
