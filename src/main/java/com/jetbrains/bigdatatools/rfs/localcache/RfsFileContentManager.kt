/*
 * Per-project cache of downloaded remote file pages and their metadata. Public getters look up a
 * CachedContentDescriptor key in an in-memory map. On a miss, they pick the first accepting
 * ContentDownloader extension, or the plain fallback, and run its download under ProgressManager
 * into one shared temp directory. Metadata is filled in lazily on the cached entry, and only
 * getMeta compares the cached timestamp with the file's current modification time.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.ProjectComponent
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import java.io.File

class RfsFileContentManager(private val project: Project) : ProjectComponent {
  companion object {
    fun getInstance(project: Project) : RfsFileContentManager = project.getComponent(RfsFileContentManager::class.java)!!
  }

  private val plainDownloader = PlainContentDownloader()

  /**
   * Shared parent directory for every downloaded page file, created when the component is
   * constructed.
   */
  private val tempDirBase = FileUtil.createTempDirectory("HDFS-", "downloaded", true)

  /**
   * This class only ever adds entries; failed downloads are never stored, so the next call retries
   * them.
   */
  private val cache = mutableMapOf<CachedContentDescriptor, CachedContent>()

  /**
   * When withMeta is set and the entry has no metadata (e.g. it was cached by getContentFile),
   * metadata is extracted from the cached file and stored on the entry.
   */
  fun getContent(fileInfo: FileInfo, pageNum: Long = 0, withMeta: Boolean = false): CachedContent? {
    val content = getOrDownload(fileInfo, pageNum, withMeta)
    if (content != null && withMeta) {
      if (content.meta == null) {
        content.meta = downloadMeta(fileInfo, content.cacheFile)
      }
    }
    return content
  }

  fun getMeta(fileInfo: FileInfo): MetaInfo? {
    val ifActual = getIfActual(fileInfo, 0)

    return if (ifActual != null) {
      if (ifActual.meta == null) {
        ifActual.meta = downloadMeta(fileInfo, ifActual.cacheFile)
      }
      ifActual.meta
    }
    else {
      // If page 0 is stale or missing, first try metadata without a local file, then fall back to
      // downloading page 0 with metadata.
      downloadMeta(fileInfo, null) ?: getContent(fileInfo, 0, true)?.meta
    }
  }

  fun getContentFile(fileInfo: FileInfo, pageNum: Long = 0): File? {
    val content = getOrDownload(fileInfo, pageNum)
    return content?.cacheFile
  }

  fun getContentString(fileInfo: FileInfo, pageNum: Long = 0): String? {
    return getContentFile(fileInfo, pageNum)?.let { FileUtil.loadFile(it) }
  }

  /**
   * Checks only that an entry is present, not its modification time.
   */
  fun hasCachedContent(fileInfo: FileInfo, pageNum: Long = 0): Boolean {
    return cache[CachedContentDescriptor(fileInfo, pageNum)] != null
  }

  private fun selectDownloader(fileInfo: FileInfo): ContentDownloader {
    return ContentDownloader.getSuitable(fileInfo, project) ?: plainDownloader
  }

  private fun getOrDownload(fileInfo: FileInfo, pageNum: Long, withMeta: Boolean = false): CachedContent? {
    val key = CachedContentDescriptor(fileInfo, pageNum)
    var content = cache[key]
    if (content != null)
      return content

    content = downloadFilePart(fileInfo, pageNum, withMeta) ?: return null
    cache[key] = content
    return content
  }

  private fun getIfActual(fileInfo: FileInfo, pageNum: Long): CachedContent? {
    val cachedContent = cache[CachedContentDescriptor(fileInfo, pageNum)] ?: return null
    return checkCached(fileInfo, cachedContent)
  }

  private fun checkCached(fileInfo: FileInfo, cachedContent: CachedContent): CachedContent? {
    // An entry counts as current only while its recorded timestamp equals the file's modification
    // time.
    return if (cachedContent.timestamp != fileInfo.modificationTime)
      null
    else cachedContent
  }

  private fun downloadMeta(fileInfo: FileInfo, cachedFile: File?): MetaInfo? {
    return selectDownloader(fileInfo).extractMeta(fileInfo, cachedFile)
  }

  private fun downloadFilePart(fileInfo: FileInfo, pageNum: Long, withMeta: Boolean): CachedContent? {
    // runProcess runs the download synchronously on the caller's thread with a fresh, non-modal
    // indicator.
    val indicator = EmptyProgressIndicator(ModalityState.NON_MODAL)
    return ProgressManager.getInstance().runProcess(Computable { selectDownloader(fileInfo).download(fileInfo, tempDirBase, pageNum, withMeta) },
                                                    indicator)
  }
}
