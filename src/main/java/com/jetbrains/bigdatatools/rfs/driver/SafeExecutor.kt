/*
 * Runs a computation, optionally on its own single-thread executor with a millisecond deadline,
 * and turns the outcome into a value or a DriverRequestException. TimeoutExecutor stores the
 * result or exception of f in a SealedRef, then execute checks it in order: still sealed, timed
 * out, other error, or value. safeExecute is the entry point and wraps this in a
 * DriverErrorHandler with an orElse fallback.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.util.FunctionWithTimeout

import java.util.Optional
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.swing.SwingUtilities

object SafeExecutor {
  // Stays sealed until either a value or an error has been set
  private class SealedRef<T>(private var value: Optional<T & Any>?) {
    private var sealed: Boolean = true
    private var e: Exception? = null

    constructor() : this(null)

    fun set(v: T?) {
      sealed = false
      value = if (v != null) Optional.of(v) else Optional.empty<T>()
    }

    /**
     * Only valid after set; before that, value is null and the !! throws.
     */
    fun get(): T? = value!!.orElse(null)

    fun setError(error: Exception) {
      sealed = false;
      e = error
    }

    fun getError(): Exception? {
      return e
    }

    fun isSealed(): Boolean {
      return sealed
    }
  }

  private class TimeoutExecutor<T>(private val f: () -> T, private val timeout: Long) : FunctionWithTimeout<SealedRef<T>>() {
    companion object {
      private const val DEFAULT_EDT_TIMEOUT = 500L
      private const val MAX_EDT_TIMEOUT = 1500L
    }

    private val iv = SealedRef<T>()

    override fun updateValue(initialValue: SealedRef<T>) {
      try {
        initialValue.set(f())
      }
      catch (e: Exception) {
        initialValue.setError(e)
      }
    }

    fun strictExecute(): T?  = execute(timeout)

    /**
     * Off the event dispatch thread, f runs inline with no deadline; on it, the default 500 ms
     * applies.
     */
    fun simpleExecute(): T? = if (!SwingUtilities.isEventDispatchThread()) f() else execute(DEFAULT_EDT_TIMEOUT)

    private fun execute(tm: Long, interrupt: Boolean = true): T? {
      // On the event dispatch thread the deadline is capped, e.g. 5000 ms becomes 1500 ms while
      // 300 ms stays 300.
      val t = if (SwingUtilities.isEventDispatchThread()) Math.min(tm, MAX_EDT_TIMEOUT) else tm
      val computed = if (interrupt) withInterrupt(t, iv) else calculate(t, iv)
      // Neither a value nor an error was recorded, so there is nothing to return.
      if (computed.isSealed()) {
        throw DriverRequestException()
      }
      val myError = computed.getError()
      if (myError is TimeoutException) {
        throw DriverRequestException(TimeoutException("$t" + "ms timeout exceeded. operation interrupted."))
      }
      if (myError == null) {
        return computed.get()
      }
      throw DriverRequestException(myError)
    }

    private fun withInterrupt(timeout: Long, initialValue: SealedRef<T>): SealedRef<T> {
      val executorService = Executors.newSingleThreadExecutor()
      val future = executorService.submit(Runnable { updateValue(initialValue) })
      // shutdown lets the submitted job run but accepts no more; shutdownNow below interrupts it
      // if it outlived the deadline.
      executorService.shutdown()
      try {
        future[timeout, TimeUnit.MILLISECONDS]
      }
      catch (e: Exception) {
        // Exceptions thrown by f are already caught in updateValue, so this records failures of
        // get itself, such as TimeoutException.
        initialValue.setError(e)
      }
      if (!executorService.isTerminated) executorService.shutdownNow()
      return initialValue
    }
  }

  internal fun <T> executeWithTimeOut(timeout: Long, f: () -> T): T? = TimeoutExecutor(f, timeout).strictExecute()

  fun <T> safeExecute(td: () -> T,
                      orElse: (Throwable) -> T?,
                      timeout: Long? = null,
                      errorHandler: DriverErrorHandler = PassThroughErrorHandler): T =
    errorHandler.withErrorHandling({
                                     if (timeout != null) {
                                       executeWithTimeOut(timeout) { td() }
                                     }
                                     else {
                                       td()
                                     }
                                   }, { orElse(it) }) as T
}
