// Stand-in for the IDE platform API (org.jetbrains.concurrency, Kotlin part): only what the plug-in calls.
package org.jetbrains.concurrency

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

/** Waits for the promise off the caller's thread; an error is thrown as it was set. */
suspend fun <T> AsyncPromise<T>.await(): T = withContext(Dispatchers.IO) {
  try {
    get()
  } catch (e: ExecutionException) {
    throw e.cause ?: e
  }
}
