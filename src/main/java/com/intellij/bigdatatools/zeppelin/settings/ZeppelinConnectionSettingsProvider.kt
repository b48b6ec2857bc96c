/*
 * Gives the settings one connection group, a new ZeppelinConnectionGroup on each call.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.ConnectionSettingProvider

class ZeppelinConnectionSettingsProvider : ConnectionSettingProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> = listOf(ZeppelinConnectionGroup())
}
