package com.intellij.bigdatatools.zeppelin.components.containers

import com.intellij.bigdatatools.zeppelin.components.containers.service.ContainerActions
import com.intellij.bigdatatools.zeppelin.editor.ZeppelinEditor
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile

/**
 * The running side of a note open in an editor: its link to a server and what the editor's actions do through it. It is
 * disposed with the editor.
 */
abstract class ZeppelinNoteContainer(val project: Project, val zeppelinEditor: ZeppelinEditor) : Disposable {
  /** The file the editor was opened on (a local note file or a remote note). */
  val originVirtualFile: VirtualFile = zeppelinEditor.file.originalFile

  /** Null while the note has no server to run on. */
  abstract val actions: ContainerActions?

  /** Connects again (and, for a local note, to the connection now chosen for it). */
  abstract fun refresh()

  init {
    Disposer.register(zeppelinEditor, this)
  }
}
