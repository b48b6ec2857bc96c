package com.intellij.bigdatatools.zeppelin.file

import com.intellij.bigdatatools.notebooks.core.impl.file.NotebookVirtualFile
import com.intellij.openapi.vfs.VirtualFile

/**
 * What a Zeppelin file (or the notebook file over it) is: a remote note of a connection, or a local note.
 */
object ZeppelinFileUtil {
  private fun remote(file: VirtualFile): ZeppelinRemoteFile? = (if (file is NotebookVirtualFile) file.originalFile else file) as? ZeppelinRemoteFile

  fun isRemote(file: VirtualFile): Boolean = remote(file) != null

  /** The id of the connection of a remote note; null for a local note. */
  fun getConfigId(file: VirtualFile): String? = remote(file)?.configId

  /** The id of a remote note on its server; null for a local note. */
  fun getNotebookId(file: VirtualFile): String? = remote(file)?.notebookId
}
