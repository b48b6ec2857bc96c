/*
 * Small helpers for drivers: choosing an error handler, starting a driver's connection refresh in
 * the background, normalising path prefixes and building a local driver rooted at a directory.
 */
package com.jetbrains.bigdatatools.rfs.util

import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.DriverErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.LogErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.PassThroughErrorHandler
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.util.executeOnPooledThread
import java.io.File

object DriverUtil {

  fun errorHandler(safe: Boolean): DriverErrorHandler = if (safe) LogErrorHandler else PassThroughErrorHandler

  fun withInit(driver: Driver, ignoreExceptions: Boolean = false): Driver {
    driver.also {
      // The refresh runs on a pooled thread, so the driver is returned before its connection is
      // ready.
      executeOnPooledThread {
        driver.refreshConnection(ignoreExceptions)
      }
    }
    return driver
  }

  fun withSlashEnding(prefix: String): String {
    // A prefix ending in "}" is left unchanged; "/tmp" becomes "/tmp/".
    return if (prefix.endsWith("/") || prefix.endsWith("}")) prefix else "$prefix/"
  }

  fun createUtilDriver(file: File): Driver? = LocalDriver(withSlashEnding(file.absolutePath),
                                                          "temp-local-driver", "temp-local-driver", LogErrorHandler)
}
