/*
 * Carries one tree entry of ZeppelinDriverImpl. A note is addressed by its server id, and a folder
 * by its path. Rename and delete run as remote-file-system tasks, which pick the note or folder
 * API from whether noteInfo is set. Removing from the trash and restoring check the note list the
 * server returns, and report failure while anything under the path is still there. openPsiFile
 * fetches the note's JSON and then opens it on the UI thread.
 */
package com.intellij.bigdatatools.zeppelin.drivers.fileinfo

import com.intellij.bigdatatools.zeppelin.constants.ZeppelinConstants
import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinBdtPanelUtil
import com.intellij.bigdatatools.zeppelin.drivers.ZeppelinDriverImpl
import com.intellij.bigdatatools.zeppelin.file.ZeppelinRemoteFile
import com.intellij.bigdatatools.zeppelin.models.notebook.NotebookInfo
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.bigdatatools.rfs.driver.Driver
import com.jetbrains.bigdatatools.rfs.driver.FileInfoBase
import com.jetbrains.bigdatatools.rfs.driver.FilePermission
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsDeleteTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsRenameTask
import com.jetbrains.bigdatatools.rfs.driver.RemoteFsTask
import com.jetbrains.bigdatatools.util.invokeLater
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * A note (noteInfo set) or a folder of a Zeppelin server. Deleting moves to the trash; notes and
 * folders in the trash are removed for good by removeFromTrash.
 */
class ZeppelinFileInfo(private val zeppelinDriver: ZeppelinDriverImpl,
                       override val path: String,
                       val noteInfo: NotebookInfo?,
                       override val isDirectory: Boolean) : FileInfoBase() {
  override val driver: Driver
    get() = zeppelinDriver

  override val name: String
    get() = path.substringAfterLast('/')

  /**
   * A note's key is its server id and a folder's key is its path plus '/', so the two never clash.
   */
  override val innerId: String
    get() = noteInfo?.id ?: "$path/"

  /**
   * The server does not report sizes or times, so both stay 0.
   */
  override val length: Long
    get() = 0

  override val modificationTime: Long
    get() = 0

  override val permission: FilePermission?
    get() = null

  override fun isFile(): Boolean = !isDirectory

  val isTrashRoot: Boolean
    get() = path == ZeppelinConstants.TRASH_NAME

  val isInTrash: Boolean
    get() = path.startsWith(ZeppelinDriverImpl.TRASH_PREFIX)

  /**
   * A note gives "<server>/#/notebook/<id>"; folder "a/b" gives "<server>/a/b".
   */
  override fun externalPath(): String = zeppelinDriver.config.fullHttpUrl + (noteInfo?.let { "/#/notebook/${it.id}" } ?: "/$path")

  override fun doRenameAsync(newPath: String, overwrite: Boolean): RemoteFsTask = object : RemoteFsRenameTask(driver, path, newPath) {
    override fun run(indicator: ProgressIndicator) {
      val api = zeppelinDriver.api()
      // A note is renamed by id to newPath as given; a folder's new path has its slashes trimmed,
      // so "/x/y/" becomes "x/y".
      if (noteInfo != null) api.renameNote(noteInfo.id, newPath) else api.renameFolder(path, newPath.trim('/'))
    }
  }

  /** Moves the note or folder to the trash. */
  override fun doDeleteAsync(): RemoteFsTask = object : RemoteFsDeleteTask(driver, path) {
    override fun run(indicator: ProgressIndicator) {
      val api = zeppelinDriver.api()
      if (noteInfo != null) api.moveNoteToTrash(noteInfo.id) else api.moveFolderToTrash(path)
    }
  }

  /** The note's JSON as the server exports it. */
  override fun doGetReadStream(offset: Long): InputStream? {
    val note = noteInfo ?: return null
    val bytes = zeppelinDriver.exportNote(note).asJson().toByteArray()
    // The offset is capped at the length, so an offset past the end gives an empty stream; offset
    // 30 on 100 bytes reads bytes 30 to 99.
    return ByteArrayInputStream(bytes, offset.toInt().coerceAtMost(bytes.size), bytes.size)
  }

  /**
   * Writing note contents is not supported, so no stream is returned.
   */
  override fun doGetWriteStream(overwrite: Boolean): OutputStream? = null

  override fun doTouch() {}

  fun removeFromTrash(): Boolean = zeppelinDriver.executeWith({
    val api = zeppelinDriver.api()
    val notes = if (noteInfo != null) api.deleteNote(noteInfo.id) else api.removeFolder(path)
    // For "~Trash/a", a returned note "~Trash/a/n" means the folder is still there, so the result
    // is false.
    notes.none { it.name == path || it.name.startsWith("$path/") }
  }, false, null)

  fun restore(): Boolean = zeppelinDriver.executeWith({
    val api = zeppelinDriver.api()
    val notes = if (noteInfo != null) api.restoreNote(noteInfo.id) else api.restoreFolder(path)
    // Restoring counts as done only when nothing at or under the old path is left in the returned
    // list.
    notes.none { it.name == path || it.name.startsWith("$path/") }
  }, false, null)

  fun clearOutput() {
    val note = noteInfo ?: return
    // Folders have no output to clear, so only notes reach the server.
    zeppelinDriver.executeWith({ zeppelinDriver.api().clearAllOutputs(note.id) }, Unit, null)
  }

  /** Opens the note in an editor (its JSON, as a .zpln file of the connection's note), or the editor already open on it. */
  fun openPsiFile(requestFocus: Boolean = true) {
    val note = noteInfo ?: return
    // The JSON is fetched before going to the UI thread; when it is null, no editor is opened.
    val json = zeppelinDriver.executeWith({ zeppelinDriver.api().getNoteSync(note.id).asJson() }, null, null) ?: return
    invokeLater {
      val editors = FileEditorManager.getInstance(zeppelinDriver.project)
      // An already open file for the same config and note id is reused, so opening twice focuses
      // the existing editor; otherwise a new file named "<name>.<extension>" holds the fetched
      // JSON.
      val file = editors.openFiles.filterIsInstance<ZeppelinRemoteFile>().firstOrNull { it.configId == zeppelinDriver.externalId && it.notebookId == note.id }
                 ?: ZeppelinRemoteFile("$name.${ZeppelinConstants.FILE_TYPE_EXTENSION}", json, zeppelinDriver.externalId, note.id)
      ZeppelinBdtPanelUtil.addFileInfoToVirtualFile(zeppelinDriver.project, zeppelinDriver.externalId, note, file)
      editors.openFile(file, requestFocus)
    }
  }

  override fun toString() = "ZeppelinFileInfo($path)"
}
