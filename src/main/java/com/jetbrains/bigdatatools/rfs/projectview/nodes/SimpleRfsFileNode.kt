/*
 * File leaf for the simple view, shown with its type icon; its children are meta-info nodes from
 * the given provider, and a null provider means no children.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.FileMetaInfoProvider
import com.jetbrains.bigdatatools.rfs.driver.FileInfo

open class SimpleRfsFileNode(project: Project?,
                             fileInfo: FileInfo,
                             private val metaInfoProvider: FileMetaInfoProvider?) : RfsFileNode(project, fileInfo), SimpleRfsNode {
  override fun update(presentation: PresentationData) {
    presentation.updatePresentation(fileInfo, fileInfo.getIconByType())
  }

  override fun calculateChildren() = metaInfoProvider?.getMetaInfos(fileInfo)?.map {
    RfsMetaInfoNode(project, it)
  } ?: EMPTY_NODES_LIST

  /**
   * True whenever a provider was passed in, even if that provider returns no meta infos.
   */
  fun hasMetaInfo() = metaInfoProvider != null
}
