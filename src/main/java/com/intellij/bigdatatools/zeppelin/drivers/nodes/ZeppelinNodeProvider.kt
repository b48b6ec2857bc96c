/*
 * Plugs Zeppelin into the remote file system tree. It claims only ZeppelinDriver connections,
 * builds their mount node, and maps each FileInfo to a node class by its trash-root, directory and
 * in-trash flags. The when branches are tested top to bottom, so the first match decides the
 * class. Unexpected input is logged and shown as a trashed file instead of failing.
 */
package com.intellij.bigdatatools.zeppelin.drivers.nodes

import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriver
import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.RfsNodeProvider
import com.jetbrains.bigdatatools.rfs.projectview.nodes.RfsAbstractFileNode

class ZeppelinNodeProvider : RfsNodeProvider {

  companion object {
    /**
     * Shared by all instances, and used only for warnings about FileInfo values that cannot be
     * classified.
     */
    private val logger = Logger.getInstance(this::class.java)
  }

  /**
   * The tree uses this provider only for ZeppelinDriver connections; other drivers are left to
   * other providers.
   */
  override fun isSupported(project: Project, driver: Driver): Boolean = driver is ZeppelinDriver

  override fun createMountNode(project: Project?, driver: Driver): ZeppelinMountNode {
    return ZeppelinMountNode(project, driver)
  }

  override fun createNode(project: Project?, fileInfo: FileInfo): RfsAbstractFileNode {
    return when {
      // The flags tested below exist only on ZeppelinFileInfo, so any other FileInfo is logged and
      // drawn as a trashed file.
      fileInfo !is ZeppelinFileInfo -> {
        logger.warn("Cannot create Zeppelin Node for not Zeppelin FileInfo. $fileInfo")
        ZeppelinFileInTrashNode(project, fileInfo)
      }
      // Tested first, so the trash root always gets ZeppelinTrashNode whatever its other flags
      // say.
      fileInfo.isTrashRoot -> {
        ZeppelinTrashNode(project, fileInfo)
      }
      fileInfo.isDirectory && fileInfo.isInTrash -> {
        ZeppelinDirectoryInTrashNode(project, fileInfo)
      }
      fileInfo.isFile() && fileInfo.isInTrash -> {
        ZeppelinFileInTrashNode(project, fileInfo)
      }
      // By this point every in-trash item has already matched above, so the !isInTrash guards here
      // always hold.
      fileInfo.isDirectory && !fileInfo.isInTrash -> {
        ZeppelinSimpleDirectoryNode(project, fileInfo)
      }
      fileInfo.isFile() && !fileInfo.isInTrash -> {
        ZeppelinSimpleFileNode(project, fileInfo)
      }
      else -> {
        // Reached when a ZeppelinFileInfo is neither a directory nor a file by these checks.
        logger.warn("Unrecognized type of node for $fileInfo")
        ZeppelinFileInTrashNode(project, fileInfo)
      }
    }
  }
}
