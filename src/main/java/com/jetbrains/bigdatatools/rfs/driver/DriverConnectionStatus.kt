/*
 * Connection states; checkConnection reports CONNECTING only before a refresh.
 */
package com.jetbrains.bigdatatools.rfs.driver

enum class DriverConnectionStatus {
  FAILED, CONNECTING, CONNECTED
}
