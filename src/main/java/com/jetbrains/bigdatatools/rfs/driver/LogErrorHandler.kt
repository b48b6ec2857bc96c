/*
 * Logs driver errors, writing a full stack trace when verbose logging is on and otherwise only the
 * message.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import java.io.ByteArrayOutputStream
import java.io.PrintStream

object LogErrorHandler: DriverErrorHandler {
  private val LOG = Logger.getInstance(LogErrorHandler.javaClass)

  /**
   * Matches a broken connection, directly or as a request failure's cause.
   */
  private fun Throwable.isVerboseOnlyException(): Boolean {
    return this is DriverConnectionBrokenException || this is DriverRequestException && this.cause is DriverConnectionBrokenException
  }

  override fun handleError(e: Throwable) {
    when {
      BdIdeRegistryUtil.isVerboseLoggingEnabled() -> {
        val writer = ByteArrayOutputStream()
        e.printStackTrace(PrintStream(writer, true))
        LOG.warn(writer.toString())
      }
      // Without verbose logging these are dropped, and a null message falls back to toString.
      !e.isVerboseOnlyException() -> LOG.warn(e.message ?: e.toString())
    }
  }
}
