package com.jetbrains.bigdatatools.connection

data class ConnectionConst(val connectionTimeout: Long,
                           val readTimeout: Long) {
  companion object {
    /**
     * Each call builds a new instance with both timeouts set to 10_000.
     */
    fun getDefault(): ConnectionConst = ConnectionConst(10_000, 10_000)
  }
}
