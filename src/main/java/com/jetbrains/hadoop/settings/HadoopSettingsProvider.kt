/*
 * Gives the connection settings framework a one-element list holding a new HadoopConnectionGroup,
 * built fresh on each call.
 */
package com.jetbrains.hadoop.settings

import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import com.jetbrains.bigdatatools.settings.connections.InternalConnectionSettingsProvider

class HadoopSettingsProvider : InternalConnectionSettingsProvider {
  override fun createConnectionGroups(): List<ConnectionGroup> {
    return listOf(HadoopConnectionGroup())
  }
}
