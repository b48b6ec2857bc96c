// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  void startNotified(ProcessEvent event);

  void processTerminated(ProcessEvent event);

  void onTextAvailable(ProcessEvent event, Key outputType);
}
