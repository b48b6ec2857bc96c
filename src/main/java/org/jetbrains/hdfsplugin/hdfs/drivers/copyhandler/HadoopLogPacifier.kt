/*
 * Adds a log4j deny filter to the root logger's first DialogAppender for loggers whose names start
 * with a prefix. It records each prefix so the filter is installed at most once.
 */
package org.jetbrains.hdfsplugin.hdfs.drivers.copyhandler

import com.intellij.diagnostic.DialogAppender
import org.apache.log4j.LogManager
import org.apache.log4j.spi.Filter
import org.apache.log4j.spi.LoggingEvent

object HadoopLogPacifier {
  private val pacifiedLogs: MutableSet<String> = LinkedHashSet()

  @JvmStatic
  fun pacifyHadoopLog(logPrefix: String) {
    // Keeps events of loggers under the given prefix out of the IDE error dialog.
    synchronized(this) {
      if (logPrefix in pacifiedLogs)
        return
      // Without a DialogAppender the prefix is not recorded, so a later call with it tries again.
      val myAppender = LogManager.getRootLogger().allAppenders.toList().filterIsInstance<DialogAppender>().firstOrNull()
                       ?: return

      myAppender.addFilter(object : Filter() {
        override fun decide(event: LoggingEvent?): Int {
          // A null event or logger name gives NEUTRAL, leaving the decision to other filters.
          if (event?.loggerName?.startsWith(logPrefix) == true)
            return Filter.DENY
          return Filter.NEUTRAL
        }
      })
      pacifiedLogs += logPrefix
    }
  }
}
