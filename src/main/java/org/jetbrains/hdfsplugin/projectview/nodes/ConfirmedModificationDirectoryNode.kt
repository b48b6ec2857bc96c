/*
 * Directory node that answers true to both the source and the target modification-confirmation
 * checks, inheriting everything else from SimpleRfsDirectoryNode.
 */
package org.jetbrains.hdfsplugin.projectview.nodes

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.projectview.nodes.SimpleRfsDirectoryNode

internal class ConfirmedModificationDirectoryNode(project: Project?, fileInfo: FileInfo) : SimpleRfsDirectoryNode(project, fileInfo) {
  override fun requireSourceModificationConfirmation(): Boolean = true
  override fun requireTargetModificationConfirmation(): Boolean = true
}
