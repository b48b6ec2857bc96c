// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import javax.swing.SwingUtilities;
import java.util.*;
import java.util.concurrent.*;

/** Runs requests after a delay on a scheduled executor (or on Swing's event thread). */
public class Alarm implements Disposable {
  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, r -> {
    Thread t = new Thread(r, "Alarm pool");
    t.setDaemon(true);
    return t;
  });
  private final ThreadToUse thread;
  private final List<ScheduledFuture<?>> requests = new ArrayList<>();
  private volatile boolean disposed;

  public Alarm() { this(ThreadToUse.SWING_THREAD); }

  public Alarm(Disposable parent) { this(ThreadToUse.SWING_THREAD, parent); }

  public Alarm(ThreadToUse thread) { this.thread = thread; }

  public Alarm(ThreadToUse thread, Disposable parent) {
    this(thread);
    if (parent != null) Disposer.register(parent, this);
  }

  public void addRequest(Runnable r, long delayMillis) {
    if (disposed) return;
    // Swing-thread requests go through plain invokeLater here, without the modality state the
    // platform Alarm runs them under.
    Runnable task = thread == ThreadToUse.SWING_THREAD ? () -> SwingUtilities.invokeLater(() -> { if (!disposed) r.run(); }) : () -> { if (!disposed) r.run(); };
    synchronized (requests) {
      requests.removeIf(Future::isDone);
      requests.add(EXECUTOR.schedule(task, Math.max(0, delayMillis), TimeUnit.MILLISECONDS));
    }
  }

  public void addRequest(Runnable r, int delayMillis) { addRequest(r, (long) delayMillis); }

  public int cancelAllRequests() {
    synchronized (requests) {
      int n = 0;
      for (ScheduledFuture<?> f : requests) if (f.cancel(false)) n++;
      requests.clear();
      return n;
    }
  }

  public int getActiveRequestCount() {
    synchronized (requests) { requests.removeIf(Future::isDone); return requests.size(); }
  }

  public boolean isEmpty() { return getActiveRequestCount() == 0; }

  public boolean isDisposed() { return disposed; }

  public void dispose() { disposed = true; cancelAllRequests(); }
}
