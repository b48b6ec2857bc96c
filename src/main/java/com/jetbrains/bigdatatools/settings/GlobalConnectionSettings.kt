/*
 * Application-level connection settings, stored under the state name
 * BigDataIdeGlobalConnectionSettings in bigdataide_settings.xml, with all behaviour inherited from
 * ConnectionSettingsBase.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage

@State(name = "BigDataIdeGlobalConnectionSettings", storages = [(Storage("bigdataide_settings.xml"))])
class GlobalConnectionSettings : ConnectionSettingsBase() {
  companion object {
    /**
     * Returns the registered service instance from ServiceManager.
     */
    fun getInstance(): com.jetbrains.bigdatatools.settings.GlobalConnectionSettings
      = com.intellij.openapi.components.ServiceManager.getService(com.jetbrains.bigdatatools.settings.GlobalConnectionSettings::class.java)
  }
}
