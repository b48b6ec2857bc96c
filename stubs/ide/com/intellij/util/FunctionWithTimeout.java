// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

import java.util.concurrent.*;

/** Runs updateValue on another thread and waits for it at most the given time. */
public abstract class FunctionWithTimeout<T> {
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "FunctionWithTimeout");
    t.setDaemon(true);
    return t;
  });

  protected abstract void updateValue(T initialValue);

  public T calculate(long timeoutMillis, T initialValue) {
    Future<?> f = EXECUTOR.submit(() -> updateValue(initialValue));
    try {
      f.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (Exception ignored) {
    }
    return initialValue;
  }
}
