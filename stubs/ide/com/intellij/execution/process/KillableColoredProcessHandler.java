// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

/** A local process; a second stop kills it. */
public class KillableColoredProcessHandler extends BaseOSProcessHandler {
  private boolean stopping;

  public KillableColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess(), commandLine.getCommandLineString(), null);
  }

  public void destroyProcess() {
    if (stopping) myProcess.destroyForcibly(); else myProcess.destroy();
    stopping = true;
  }

  public static class Silent extends KillableColoredProcessHandler {
    public Silent(GeneralCommandLine commandLine) throws ExecutionException { super(commandLine); }
  }
}
