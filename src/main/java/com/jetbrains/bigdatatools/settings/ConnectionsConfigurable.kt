/*
 * Defines the IDE settings page for connections: its id, display name and help topic, with
 * ConnectionSettingsService as the settings object and ConnectionSettingsPanel as its UI.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.options.ConfigurableBase
import com.intellij.openapi.project.Project

class ConnectionsConfigurable(private val project: Project) : ConfigurableBase<ConnectionSettingsPanel, ConnectionSettingsService>("BdtConnectionsSettings",
                                                                                       "Big Data Tools Connections",
                                                                                       "big.data.tools.connections") {

  override fun getSettings(): ConnectionSettingsService = ConnectionSettingsService.getInstance(project)

  /**
   * Lazy, so the panel is built on the first createUi call and that one instance is returned every
   * time after.
   */
  val myUi: ConnectionSettingsPanel by lazy {
    ConnectionSettingsPanel(project)
  }

  override fun createUi() = myUi
}
