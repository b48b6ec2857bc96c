/*
 * Defines the contract for viewers of remote file entries and chooses one for a FileInfo from the
 * extensions registered under EP_NAME. Viewers marked InternalFeature are hidden unless internal
 * features are available. The first visible viewer whose accept returns true wins; otherwise the
 * shared general viewer is the fallback.
 */
package com.jetbrains.bigdatatools.rfs.view

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.InternalFeature
import java.io.File

abstract class RfsFileTypeViewer {
  abstract fun openViewer(fileInfo: FileInfo, project: Project, requestFocus: Boolean)
  abstract fun accept(fileInfo: FileInfo): Boolean
  protected abstract fun loadContent(fileInfo: FileInfo, project: Project): File?

  companion object {
    private val EP_NAME = ExtensionPointName.create<RfsFileTypeViewer>("com.intellij.bigdatatools.rfs.rfsFileTypeViewer")
    private val defaultViewer = GeneralContentTypeViewer()
    val REMOTE_FS_INFO_KEY = Key.create<FileInfo>("PlainTypeViewer.remoteFsInfo")

    // This is recomputed on every access, so a change to the internal-features setting shows on
    // the next lookup.
    private val all: List<RfsFileTypeViewer>
      get() = if (BdIdeRegistryUtil.isInternalFeaturesAvailable())
        EP_NAME.extensionList
      else
        EP_NAME.extensionList.filter { it !is InternalFeature }

    // This is the complement of all: it holds the internal viewers when internal features are off,
    // and is empty when they are on.
    private val disabled: List<RfsFileTypeViewer>
      get() {
        return if (BdIdeRegistryUtil.isInternalFeaturesAvailable())
          emptyList()
        else
          EP_NAME.extensionList.filter { it is InternalFeature }
      }

    // A file accepted only by a disabled internal viewer gets no viewer at all
    fun getSuitableFor(fileInfo: FileInfo): RfsFileTypeViewer? = all.firstOrNull { it.accept(fileInfo) }
                                                                 ?: if (disabled.any { it.accept(fileInfo) }) null else defaultViewer
  }
}
