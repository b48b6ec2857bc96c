// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.concurrency;

import javax.swing.SwingUtilities;
import java.util.concurrent.Executor;

/** Runs tasks later on Swing's event thread. */
public final class EdtExecutorService implements Executor {
  private static final EdtExecutorService INSTANCE = new EdtExecutorService();

  public static EdtExecutorService getInstance() { return INSTANCE; }

  public void execute(Runnable command) { SwingUtilities.invokeLater(command); }
}
