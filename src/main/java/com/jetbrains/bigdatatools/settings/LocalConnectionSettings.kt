/*
 * Keeps connections that belong to one project, persisted to an XML file in that project's config
 * directory and obtained as a per-project service.
 */
package com.jetbrains.bigdatatools.settings

import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.connections.ConnectionData

@State(name = "BigDataIdeConnectionSettings",
       storages = [Storage("\$PROJECT_CONFIG_DIR\$/bigdataide_settings.xml")])
class LocalConnectionSettings : ConnectionSettingsBase() {

  companion object {
    fun getInstance(project: Project) = project.service<LocalConnectionSettings>()
  }

  /**
   * Every connection passed through unpackData is flagged per-project after the base handling, so
   * the global service sends its later changes back to this store.
   */
  override fun unpackData(conn: ConnectionData): ConnectionData = super.unpackData(conn).apply {
    isPerProject = true
  }
}
