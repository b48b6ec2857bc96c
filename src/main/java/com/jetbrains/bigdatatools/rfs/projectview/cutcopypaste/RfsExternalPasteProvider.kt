/*
 * Pastes external clipboard content into one directory selected in an IDE view. Paste is enabled
 * only when a transferable descriptor exists and the view has exactly one directory selected.
 * performPaste turns that directory into an I/O file, builds a utility driver for it and fetches
 * its status. Each of these steps returns silently on null. The local file system is refreshed
 * afterwards, even if processing throws.
 */
package com.jetbrains.bigdatatools.rfs.projectview.cutcopypaste

import com.intellij.ide.PasteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDirectory
import com.jetbrains.bigdatatools.rfs.util.DriverUtil
import com.jetbrains.bigdatatools.rfs.util.RfsFileUtil

class RfsExternalPasteProvider : PasteProvider {
  override fun isPastePossible(dataContext: DataContext): Boolean {
    return canPaste(dataContext)
  }

  override fun performPaste(dataContext: DataContext) {
    val destDir = getDestination(dataContext)?.virtualFile ?: return
    val destIoFile = RfsFileUtil.convertToIOFile(destDir)
    val driver = DriverUtil.createUtilDriver(destIoFile) ?: return
    val fileStatus = driver.getFileStatus("") ?: return
    try {
      processTransferable(fileStatus)
    }
    finally {
      // Synchronous refresh so the IDE sees the pasted files as soon as the call returns.
      LocalFileSystem.getInstance().refresh(false)
    }
  }

  override fun isPasteEnabled(dataContext: DataContext): Boolean {
    return canPaste(dataContext)
  }

  private fun getDestination(dataContext: DataContext): PsiDirectory? {
    val view = LangDataKeys.IDE_VIEW.getData(dataContext) ?: return null
    val dirs = view.directories ?: return null
    // Zero or several directories yield null, which disables paste.
    return if (dirs.size == 1) dirs[0] else null
  }

  private fun canPaste(dataContext: DataContext): Boolean {
    return transferableDescriptor != null && getDestination(dataContext) != null
  }
}
