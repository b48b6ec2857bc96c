package com.jetbrains.bigdatatools.rfs.driver

/**
 * Whether a refresh may occur before performing an action or not
 */
enum class DriverRefreshStrategy {
  NO_REFRESH,
  REFRESH_IF_DISCONNECTED,
  /**
   * Refreshes before the action even when still connected.
   */
  FORCE_REFRESH
}
