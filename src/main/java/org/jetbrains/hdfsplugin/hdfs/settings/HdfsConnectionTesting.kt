/*
 * Tests a connection by building a driver through the supplied provider, checking it, and
 * reporting the outcome through the callback. A missing driver, a FAILED check and any exception
 * each become a ConnectionError. The optional label setter is cleared at the start and set to the
 * driver's home URI only after a check completes.
 */
package org.jetbrains.hdfsplugin.hdfs.settings

import com.jetbrains.bigdatatools.rfs.driver.checkConnection
import com.jetbrains.bigdatatools.rfs.driver.DriverConnectionStatus
import com.jetbrains.bigdatatools.rfs.driver.DriverRefreshStrategy
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionTesting
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionError
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus
import com.jetbrains.bigdatatools.settings.defaultui.ConnectionSuccessful

class HdfsConnectionTesting<D : ConnectionData>(private val setDriverHomeLabel: (String?) -> Unit = {},
                                                private val driverProvider: (D) -> DriverResult) : ConnectionTesting<D> {
  override fun testConnection(conn: D, callback: (ConnectionStatus) -> Unit) {
    try {
      // Clearing first ensures a failed attempt never leaves the previous home shown.
      setDriverHomeLabel(null)
      val driver = driverProvider(conn)
      if (driver.driver == null) {
        // Falls back to generic texts when the provider gave no error messages.
        callback(ConnectionError(driver.errorMessageFull ?: "Failed to instantiate a driver", driver.errorMessageShort ?: "Failed to connect"))
        return
      }
      val result = driver.driver.checkConnection(DriverRefreshStrategy.REFRESH_IF_DISCONNECTED, false)
      if (result == DriverConnectionStatus.FAILED) {
        callback(ConnectionError("Path ${driver.driver.homeUri} is not accessible or does not exist", "Invalid root"))
      }
      else {
        callback(ConnectionSuccessful(null, "Connected"))
      }
      // Runs after either callback, so the home is shown even when the check FAILED; skipped if
      // the driver is null or anything threw.
      setDriverHomeLabel(driver.driver.homeUri)
    }
    catch (e: Exception) {
      // Catches exceptions from the provider, the check, or the callback itself; e.message may be
      // null.
      callback(ConnectionError(e.message, "Failed to connect"))
    }
  }
}
