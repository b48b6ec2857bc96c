package com.jetbrains.bigdatatools.connection

data class ConnectionConst(val connectionTimeout: Long,
                           val readTimeout: Long) {
  companion object {
    /**
     * Each access builds a new instance with both timeouts set to 10_000.
     */
    val default: ConnectionConst
      get() = ConnectionConst(10_000, 10_000)
  }
}
