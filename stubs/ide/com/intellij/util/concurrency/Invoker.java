// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.concurrency;

import com.intellij.openapi.Disposable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on a background thread. */
public abstract class Invoker {
  private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "Invoker.BackgroundThread");
    t.setDaemon(true);
    return t;
  });
  private static final ThreadLocal<Boolean> ON_BACKGROUND = ThreadLocal.withInitial(() -> false);

  public abstract void runOrInvokeLater(Runnable task);

  public static final class BackgroundThread extends Invoker {
    public BackgroundThread(Disposable parent) { }

    public void runOrInvokeLater(Runnable task) {
      if (ON_BACKGROUND.get()) task.run();
      else BACKGROUND.execute(() -> { ON_BACKGROUND.set(true); task.run(); });
    }
  }
}
