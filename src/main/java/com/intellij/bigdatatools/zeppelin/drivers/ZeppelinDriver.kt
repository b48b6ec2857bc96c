/*
 * Adds Zeppelin-specific operations to the generic Driver: trash handling, notebook export and
 * import, and lookup between note ids, NotebookInfo and FileInfo.
 */
package com.intellij.bigdatatools.zeppelin.drivers

import com.intellij.bigdatatools.zeppelin.drivers.fileinfo.ZeppelinFileInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.bigdatatools.zeppelin.models.notebook.ZeppelinNotebook
import com.jetbrains.bigdatatools.rfs.driver.Driver

interface ZeppelinDriver : Driver {
  fun restoreAllFromTrash(): Boolean

  fun emptyTrash(): Boolean

  fun exportNote(noteInfo: NotebookInfo): ZeppelinNotebook

  fun importNote(note: ZeppelinNotebook, newName: String): Boolean

  fun refreshUsages()

  /**
   * ZeppelinBdtPanelUtil.getFileInfo calls this to build the FileInfo it attaches to a notebook's
   * virtual file.
   */
  fun createFileInfoByNoteInfo(noteInfo: NotebookInfo): ZeppelinFileInfo

  fun getNoteInfoById(noteId: String): NotebookInfo?
}
