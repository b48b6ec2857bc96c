/*
 * File node that answers true to both modification-confirmation checks and otherwise behaves as
 * SimpleRfsFileNode.
 */
package org.jetbrains.hdfsplugin.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.FileMetaInfoProvider
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsFileNode

/**
 * metaInfoProvider may be null and is passed to the base class unchanged.
 */
internal class ConfirmedModificationFileNode(project: Project?, fileInfo: FileInfo, metaInfoProvider: FileMetaInfoProvider?)
  : SimpleRfsFileNode(project, fileInfo, metaInfoProvider) {
  override fun requireSourceModificationConfirmation(): Boolean = true
  override fun requireTargetModificationConfirmation(): Boolean = true
}
