/*
 * Renders a binary file as text for the IDE by resolving it through a utility driver and reading
 * its content from an open project's remote-file content manager, giving empty text whenever any
 * step yields null.
 */
package org.jetbrains.hdfsplugin.hdfs.view.filetypes

import com.intellij.openapi.fileTypes.BinaryFileDecompiler
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.bigdatatools.rfs.localcache.RfsFileContentManager
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

class ParquetFileDecompiler : BinaryFileDecompiler {

  override fun decompile(file: VirtualFile): CharSequence {
    val ioFile = RfsFileUtil.convertToIOFile(file)
    val driver = DriverUtil.createUtilDriver(ioFile) ?: return ""
    val fileInfo = driver.getFileStatus("") ?: return ""

    // Prefer a project whose cache already holds this file's content
    val managers = ProjectManager.getInstance().openProjects.map { RfsFileContentManager.getInstance(it) }
    // Falls back to the first open project's manager when none has this content cached, and to
    // empty text when no project is open.
    val manager = managers.firstOrNull { it.hasCachedContent(fileInfo) }
                  ?: managers.firstOrNull()
                  ?: return ""

    return manager.getContentString(fileInfo) ?: return ""
  }
}
