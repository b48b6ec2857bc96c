// Stand-in for the IDE platform API (org.jetbrains.concurrency): only what the plug-in calls.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface Promise<T> {
  T blockingGet(int timeout, TimeUnit unit) throws ExecutionException, TimeoutException;
}
