// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

public final class ProcessTerminatedListener {
  /** Prints the exit code as system output when the process ends. */
  public static void attach(ProcessHandler handler) {
    handler.addProcessListener(new ProcessAdapter() {
      public void processTerminated(ProcessEvent event) {
        event.getProcessHandler().notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
