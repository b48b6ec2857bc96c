package com.intellij.bigdatatools.zeppelin.constants

/**
 * Timeouts in milliseconds.
 */
object ZeppelinTimeouts {
  /** A websocket that hears nothing (pong or message) for this long is dropped; pings go at half of it. */
  const val IDLE_TIMEOUT: Long = 60_000L
  const val CONNECTION_TIMEOUT: Long = 10_000L
  /** How long a request waits for the server's answer on the websocket. */
  const val REQUEST_TIMEOUT: Long = 10_000L
}
