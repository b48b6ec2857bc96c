package com.intellij.bigdatatools.zeppelin.components.connections.parser

import com.intellij.bigdatatools.zeppelin.models.connection.ZeppelinInfo

/**
 * What the client may do with a server of the given version.
 */
class ZeppelinVersionAdapter private constructor(val info: ZeppelinInfo) {
  /** 0.7 and later speak the protocol the client uses. */
  val isSupported: Boolean
    get() = info.version.startsWith("0.") && info.versionInt >= 7

  /** Servers before 0.8 refuse to remove a note's last paragraph. */
  val isAllowedRemoveLastCell: Boolean
    get() = info.versionInt >= 8

  companion object {
    fun getInstance(info: ZeppelinInfo) = ZeppelinVersionAdapter(info)
  }
}
