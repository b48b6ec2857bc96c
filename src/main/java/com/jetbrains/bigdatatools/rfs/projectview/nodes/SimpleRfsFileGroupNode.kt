/*
 * Node that stands for a group of files shown as one entry: its label gives the count and the
 * first file's type, and its children are meta-info entries for the group. The provider is chosen
 * from the first file. The meta infos are read from commonMetaFile when it is given, otherwise
 * from that same first file.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.client.FileMetaInfoProvider
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.fileType.NoExtensionFileType
import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType

class SimpleRfsFileGroupNode(project: Project?,
                             val files: List<FileInfo>,
                             override val driver: Driver,
                             private val commonMetaFile: FileInfo? = null) : AbstractTreeNode<Collection<FileInfo>>(project, files),
                                                                             DriverManageable, SimpleRfsNode {
  override fun requireTargetModificationConfirmation(): Boolean = false

  override fun canNavigate(): Boolean = false

  override fun update(presentation: PresentationData) {
    val head = files.firstOrNull()
    if (head == null) {
      presentation.presentableText = "No files"
      return
    }

    // An unknown type or one without an extension yields an empty name, so three such files read
    // "3  files" with a double space.
    val tpe = RfsFileType.getFileType(head)?.takeIf { it !is NoExtensionFileType }?.toString() ?: ""
    presentation.presentableText = "${files.size} $tpe files"
    presentation.icon = head.getIconByType()
  }

  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    // Expects a non-empty list, because first() throws on an empty one.
    val holder = commonMetaFile ?: files.first()
    // When no provider suits the file, the group has no children.
    return FileMetaInfoProvider.getSuitable(files.first(), project)
      ?.getMetaInfos(holder)
      ?.map { RfsMetaInfoNode(project, it) }
      ?.toMutableList()
      ?: mutableListOf()
  }
}
