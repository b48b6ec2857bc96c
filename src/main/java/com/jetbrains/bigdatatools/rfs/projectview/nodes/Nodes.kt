/*
 * Shared helpers for the remote file tree nodes. They fill a node's presentation from a FileInfo,
 * measure runs of same-extension files, flag metadata files by name prefix, build a Swing TreePath
 * by walking parent links, and pick a file icon from its type and write lock.
 */
package com.jetbrains.bigdatatools.rfs.projectview.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.driver.writeLocked
import com.jetbrains.bigdatatools.rfs.fileType.RfsFileType
import com.jetbrains.bigdatatools.rfs.icons.RfsIcons

import javax.swing.Icon
import javax.swing.tree.TreePath

val EMPTY_NODES_LIST = arrayListOf<AbstractTreeNode<Any>>()
const val COLLAPSE_LIMIT = 5


fun PresentationData.updatePresentation(fileInfo: FileInfo?, icon: Icon) {
  presentableText = fileInfo?.name
  setIcon(icon)
}

// Length of the run starting at [from] made of files sharing the extension of the first one
fun computeCollapsePrefix(files: List<FileInfo>, from: Int): Int {
  // Returns 0 when from is past the end, including on an empty list.
  if (files.size <= from) {
    return 0
  }

  // The extension keeps its dot, taken from the last one: "a.tar.gz" gives ".gz", and a name
  // without a dot gives "".
  fun getExtension(fileInfo: FileInfo): String = fileInfo.name.lastIndexOf('.').let { if (it == -1) "" else fileInfo.name.substring(it) }

  val headExt = getExtension(files[from])

  // Only the head's extension is checked, not whether the head is a file. Example: a.csv, b.csv,
  // c.txt from 0 gives head ".csv", one match, then c.txt stops the run, so 2 is returned. A head
  // without an extension always gives 1.
  if (headExt != "") {
    val like = files.asSequence()
      .drop(from + 1)
      .takeWhile { it.isFile() && getExtension(it) == headExt }
      .count()

    return like + 1
  }

  return 1
}

fun FileInfo.isCommonMeta(): Boolean =
  name.startsWith("_common_meta") || name.startsWith("common_meta")


/**
 * Climbs parent links, gathering nodes leaf-first, and reverses at the root. For root R, child A
 * and leaf L, the calls pass [L], then [L, A], giving [R, A, L].
 */
fun AbstractTreeNode<*>.getPath(acc: List<AbstractTreeNode<*>> = emptyList()): TreePath {
  return if (parent != null) {
    parent.getPath(acc + this)
  }
  else (acc + this).reversed()
    .toTypedArray()
    .let { TreePath(it) }
}


/**
 * Uses the file type's icon, told whether the file is write-locked. With no matching type, falls
 * back to the locked or plain file icon.
 */
fun FileInfo.getIconByType(): Icon = RfsFileType.getFileType(this)?.getIcon(writeLocked())
                                     ?: if (writeLocked()) RfsIcons.FILE_LOCKED_ICON else RfsIcons.FILE_ICON
