// Stand-in for the IDE platform API: only what the plug-in calls; a transaction runs at once on the event thread.
package com.intellij.openapi.application;

public class TransactionGuard {
  private static final TransactionGuard INSTANCE = new TransactionGuard();

  public static TransactionGuard getInstance() { return INSTANCE; }

  public void submitTransactionAndWait(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else ApplicationManager.getApplication().invokeAndWait(runnable);
  }
}
