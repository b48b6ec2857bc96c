package com.intellij.bigdatatools.zeppelin.models.connection

/**
 * What /api/security/ticket or /api/login returns; every websocket request carries it.
 */
data class ZeppelinCredentials(val principal: String = "anonymous",
                               val ticket: String = "anonymous",
                               val roles: String = "[]")
