package com.intellij.bigdatatools.notebooks.core.impl.file

import com.intellij.bigdatatools.notebooks.core.api.nbformat.BasicNotebook
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * A notebook as text (its cells one after another, as the notebook shows them) over the file it was read from, a local
 * notebook file or a remote note. It is writable while that file is; saving it writes the notebook's JSON into that file.
 */
class NotebookVirtualFile(val originalFile: VirtualFile, val notebook: BasicNotebook) : VirtualFile() {
  private var fileName = originalFile.name

  val originFile: VirtualFile
    get() = originalFile

  override fun getName(): String = fileName
  override fun getPath(): String = originalFile.path
  override fun isDirectory(): Boolean = false
  override fun getParent(): VirtualFile? = null
  override fun getChildren(): Array<VirtualFile> = EMPTY_ARRAY
  override fun contentsToByteArray(): ByteArray = notebook.asSource().toByteArray()
  override fun getInputStream(): InputStream = ByteArrayInputStream(contentsToByteArray())
  override fun getLength(): Long = contentsToByteArray().size.toLong()
  override fun getTimeStamp(): Long = originalFile.timeStamp
  override fun isWritable(): Boolean = originalFile.isWritable
  override fun getFileSystem(): VirtualFileSystem = originalFile.fileSystem
  override fun getFileType(): FileType = originalFile.fileType

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream =
    object : ByteArrayOutputStream() {
      override fun close() = originalFile.setBinaryContent(notebook.asJson().toByteArray())
    }

  override fun rename(requestor: Any?, newName: String) {
    fileName = newName
  }
}
