/*
 * Tests a connection and reports the resulting status through a callback.
 */
package com.jetbrains.bigdatatools.settings.connections

import com.jetbrains.bigdatatools.settings.defaultui.ConnectionStatus

interface ConnectionTesting<D : ConnectionData> {
  fun testConnection(conn: D, callback: (ConnectionStatus) -> Unit)
}
