/*
 * Supplies a connection to a folder on the local disk. The settings store rebuilds connections
 * through a no-argument constructor, which Kotlin generates here because rootPath defaults to an
 * empty string. The driver and the settings form are created from the connection's fields whenever
 * they are asked for.
 */
package com.jetbrains.bigdatatools.rfs.settings.local

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.local.LocalDriver
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import com.jetbrains.bigdatatools.rfs.settings.RemoteFsDriverProvider
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.settings.connections.ConnectionConfigurable
import com.jetbrains.bigdatatools.settings.connections.ConnectionData
import com.jetbrains.bigdatatools.settings.connections.ConnectionGroup
import javax.swing.Icon

/**
 * A connection to a folder of the local disk.
 */
class RfsLocalConnectionData(var rootPath: String = "") : RemoteFsDriverProvider("Local") {
  override fun getIcon(): Icon = RfsIcons.LOCAL_ICON

  /**
   * The driver takes rootPath as it is at creation time, so a later change to the path reaches
   * only drivers created after it; safe is passed on to choose the error handler.
   */
  override fun createDriverImpl(project: Project, safe: Boolean): Driver? = LocalDriver(rootPath, innerId, name, DriverUtil.errorHandler(safe))

  override fun rfsDriverType(): String = "local"

  override fun createConfigurable(project: Project, parentGroup: ConnectionGroup, uiDisposable: Disposable): ConnectionConfigurable<out ConnectionData> =
    object : ConnectionConfigurable<RfsLocalConnectionData>(this, project, uiDisposable, parentGroup.icon) {
      override fun createSettingsCustomizer(uiDisposable: Disposable) = RfsLocalSettingsCustomizer()
    }
}
