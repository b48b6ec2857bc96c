// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.util.Computable;
import javax.swing.SwingUtilities;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.Consumer;

/** Background tasks on a pooled executor with a plain indicator; the host's listeners see them start and end. */
public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> CURRENT = new ThreadLocal<>();
  private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Background task"); t.setDaemon(true); return t; });
  /** Host hooks: told when a task starts (with its indicator) and when it ends. */
  public static final List<Consumer<Object[]>> taskListeners = new CopyOnWriteArrayList<>();

  public static ProgressManager getInstance() { return INSTANCE; }

  public static void checkCanceled() { ProgressIndicator i = CURRENT.get(); if (i != null) i.checkCanceled(); }

  public ProgressIndicator getProgressIndicator() { return CURRENT.get(); }

  /**
   * Every task runs on the pool with a plain indicator, while the platform shows progress for a
   * backgroundable task in the status bar.
   */
  public void run(Task task) { runProcessWithProgressAsynchronously(task, new EmptyProgressIndicator()); }

  public Future<?> runProcessWithProgressAsynchronously(Task task, ProgressIndicator indicator) {
    return POOL.submit(() -> runTask(task, indicator));
  }

  private void runTask(Task task, ProgressIndicator indicator) {
    for (Consumer<Object[]> l : taskListeners) l.accept(new Object[]{task, indicator, true});
    Throwable error = null;
    try {
      runProcess(() -> task.run(indicator), indicator);
    } catch (Throwable t) {
      error = t;
    } finally {
      for (Consumer<Object[]> l : taskListeners) l.accept(new Object[]{task, indicator, false});
    }
    Throwable e = error;
    SwingUtilities.invokeLater(() -> {
      try {
        if (e instanceof ProcessCanceledException || indicator.isCanceled()) task.onCancel();
        else if (e != null) task.onThrowable(e);
        else task.onSuccess();
      } finally {
        task.onFinished();
      }
    });
  }

  public void runProcess(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator old = CURRENT.get();
    CURRENT.set(indicator);
    try {
      if (indicator != null && !indicator.isRunning()) indicator.start();
      process.run();
    } finally {
      if (indicator != null) indicator.stop();
      CURRENT.set(old);
    }
  }

  public <T> T runProcess(Computable<T> process, ProgressIndicator indicator) {
    Object[] result = new Object[1];
    runProcess(() -> { result[0] = process.compute(); }, indicator);
    @SuppressWarnings("unchecked") T t = (T) result[0];
    return t;
  }
}
