// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** A running process seen through its listeners: started, text on an output, terminated. */
public abstract class ProcessHandler {
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch terminated = new CountDownLatch(1);
  private volatile Integer exitCode;

  public void addProcessListener(ProcessListener listener) { listeners.add(listener); }

  public void startNotify() {
    for (ProcessListener l : listeners) l.startNotified(new ProcessEvent(this, null, 0));
  }

  public void notifyTextAvailable(String text, Key outputType) {
    for (ProcessListener l : listeners) l.onTextAvailable(new ProcessEvent(this, text, 0), outputType);
  }

  /**
   * The IDE's handler first sends processWillTerminate to its listeners; this stub, whose
   * listeners lack that method, sends only processTerminated.
   */
  protected void notifyProcessTerminated(int exitCode) {
    this.exitCode = exitCode;
    for (ProcessListener l : listeners) l.processTerminated(new ProcessEvent(this, null, exitCode));
    terminated.countDown();
  }

  public abstract void destroyProcess();

  public Integer getExitCode() { return exitCode; }

  public boolean waitFor() {
    try {
      terminated.await();
      return true;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
