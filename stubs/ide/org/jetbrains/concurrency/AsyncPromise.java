// Stand-in for the IDE platform API (org.jetbrains.concurrency): only what the plug-in calls.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> future = new CompletableFuture<>();

  public void setResult(T result) { future.complete(result); }

  /**
   * Wraps the text in a plain RuntimeException, whereas the IDE's promise uses its own message
   * error type.
   */
  public boolean setError(String error) { return future.completeExceptionally(new RuntimeException(error)); }

  public boolean setError(Throwable error) { return future.completeExceptionally(error); }

  public T get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
    return future.get(timeout, unit);
  }

  public T get() throws ExecutionException, InterruptedException { return future.get(); }

  @Override public T blockingGet(int timeout, TimeUnit unit) throws ExecutionException, TimeoutException {
    try { return future.get(timeout, unit); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new ExecutionException(e); }
  }
}
