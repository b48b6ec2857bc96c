/*
 * Reads the project's connection settings, keeps the ZeppelinConnectionData entries that are
 * enabled, and turns each into a RemoteConfig, in settings order.
 */
package com.intellij.bigdatatools.zeppelin.settings

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.settings.ConnectionSettingsService

/**
 * The Zeppelin connections of the settings as RemoteConfigs.
 */
object ZeppelinConnectionConfigs {
  fun getEnabledConfigs(project: Project): List<RemoteConfig> =
    ConnectionSettingsService.getInstance(project).connections.filterIsInstance<ZeppelinConnectionData>()
      .filter { it.isEnabled }.map { it.toRemoteConfig() }
}
