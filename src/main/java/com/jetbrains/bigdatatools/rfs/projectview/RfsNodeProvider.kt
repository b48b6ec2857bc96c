/*
 * Defines how tree nodes for remote file systems are created, and picks a provider for each
 * request. The companion asks the project's registered extensions in order and uses the first one
 * whose isSupported accepts the driver. It falls back to the default provider when none matches or
 * when no project is given.
 */
package com.jetbrains.bigdatatools.rfs.projectview

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsMountNode

interface RfsNodeProvider {
  fun isSupported(project: Project, driver: Driver): Boolean

  fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode

  fun createMountNode(project: Project?, driver: Driver): RfsMountNode

  companion object {
    private val EP_NAME = ExtensionPointName.create<RfsNodeProvider>("com.intellij.bigdatatools.rfs.rfsNodeProvider")

    private fun getAll(project: Project) = EP_NAME.getExtensions(project)

    fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode {
      // Extensions are looked up per project, so without a project the default provider is used
      // directly.
      if (project == null)
        return DefaultNodeProvider().createNode(project, fileInfo)

      // firstOrNull stops at the first match, so extension order sets the priority when several
      // providers accept the same driver.
      val rfsNodeProvider = getAll(project).firstOrNull {
        it.isSupported(project, fileInfo.driver)
      } ?: DefaultNodeProvider()

      return rfsNodeProvider.createNode(project, fileInfo)
    }

    fun createMountNode(project: Project?, driver: Driver): RfsMountNode {
      if (project == null)
        return DefaultNodeProvider().createMountNode(project, driver)

      val rfsNodeProvider = getAll(project).firstOrNull {
        it.isSupported(project, driver)
      } ?: DefaultNodeProvider()

      return rfsNodeProvider.createMountNode(project, driver)
    }
  }
}
