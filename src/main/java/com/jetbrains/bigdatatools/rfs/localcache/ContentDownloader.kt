/*
 * Defines the pluggable way to fetch remote file content and metadata into local files, and finds
 * registered implementations. Callers ask getSuitable for the first extension that accepts a file,
 * then call download once per page, or call extractMeta. Implementations marked InternalFeature
 * are offered only when internal features are enabled.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil
import com.jetbrains.bigdatatools.util.InternalFeature
import java.io.File

abstract class ContentDownloader {
  companion object {
    private val EP_NAME = ExtensionPointName.create<ContentDownloader>(
      "com.intellij.bigdatatools.rfs.fileContentDownloader")

    private fun getAll(project: Project?): Array<ContentDownloader> {
      return if (BdIdeRegistryUtil.isInternalFeaturesAvailable())
        EP_NAME.getExtensions(project)
      else
        EP_NAME.getExtensions(project).filter { it !is InternalFeature }.toTypedArray()
    }

    /**
     * Registration order sets priority; null when no extension accepts, so callers need a
     * fallback.
     */
    fun getSuitable(fileInfo: FileInfo, project: Project?): ContentDownloader? {
      val all = getAll(project)
      return all.firstOrNull { it.accept(fileInfo) }
    }

    /**
     * Page length in bytes for structured files; SINGLE_FILE_LIMIT (10 MiB, 10485760 bytes) caps
     * all other files.
     */
    const val PAGE = 65535L
    const val SINGLE_FILE_LIMIT = 10 * 1024 * 1024L
  }

  abstract fun accept(fileInfo: FileInfo): Boolean

  abstract fun extractMeta(fileInfo: FileInfo, tempFile: File?): MetaInfo?

  abstract fun download(fileInfo: FileInfo, parentDir: File, pageNum: Long = 0, withMeta: Boolean = false): CachedContent?

  open fun contentExtension() = "data.csv"
}
