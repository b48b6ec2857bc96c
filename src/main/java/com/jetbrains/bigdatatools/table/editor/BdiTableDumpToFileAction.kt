/*
 * Saves the whole table's text to a file the user picks, suggesting the open editor's name with a
 * .csv extension. With no project, or if the dialog is cancelled, nothing happens. A target that
 * cannot be written raises an error notification instead.
 */
package com.jetbrains.bigdatatools.table.editor

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.fileChooser.FileSaverDialog
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFileWrapper

class BdiTableDumpToFileAction : BdiTableDumpActionBase("To File") {

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val descriptor = FileSaverDescriptor("Save Data To File", "Save all table data to file")
    val dialog: FileSaverDialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, project)
    val editor = PlatformDataKeys.FILE_EDITOR.getData(e.dataContext)
    // Keeps only the text before the first dot, so "data.part.csv" becomes "data"; with no editor
    // the name falls back to "tableFile".
    val defaultNameWoExtension = editor?.name?.takeWhile { it != '.' } ?: "tableFile"

    val defaultFileName = FileUtil.sanitizeFileName(defaultNameWoExtension) + ".csv"
    val wrapper: VirtualFileWrapper = dialog.save(null, defaultFileName) ?: return
    // Passing true lets the virtual file be created when it is missing; a null result or a file
    // that cannot be written both stop with a notification.
    val result = wrapper.getVirtualFile(true)
    if (result == null || !wrapper.file.canWrite()) {
      Notifications.Bus.notify(Notification(BDI_TABLE_NOTIFICATION_GROUP, "Dump to File", "Cannot write file: " + wrapper.file.path, NotificationType.ERROR))
      return
    }
    FileUtil.writeToFile(wrapper.file, getTableFullText(e))
  }
}
