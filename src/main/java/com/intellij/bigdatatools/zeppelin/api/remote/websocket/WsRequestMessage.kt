/*
 * Outgoing websocket message pairing an operation and payload with the sender's identity; create
 * copies ticket, roles and principal from the given credentials.
 */
package com.intellij.bigdatatools.zeppelin.api.remote.websocket

import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinCredentials

data class WsRequestMessage(val op: String, val data: Any, val ticket: String, val roles: String, val principal: String) {
  companion object {
    fun create(op: String, data: Any, credentials: ZeppelinCredentials): WsRequestMessage {
      return WsRequestMessage(op, data, credentials.ticket, credentials.roles, credentials.principal)
    }
  }
}
