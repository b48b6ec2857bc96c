// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public abstract class ProcessAdapter implements ProcessListener {
  public void startNotified(ProcessEvent event) { }

  public void processTerminated(ProcessEvent event) { }

  public void onTextAvailable(ProcessEvent event, Key outputType) { }
}
