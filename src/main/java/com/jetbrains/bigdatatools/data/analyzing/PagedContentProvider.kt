/*
 * Serves a file's content page by page through the file content manager, fetching the following
 * page as soon as the current one is handed out. A null page means there is no more content.
 */
package com.jetbrains.bigdatatools.data.analyzing

import com.intellij.openapi.project.Project
import com.jetbrains.bigdatatools.rfs.driver.FileInfo
import com.jetbrains.bigdatatools.rfs.localcache.RfsFileContentManager

/**
 * Allows you to provide pageable content.
 * WARNING: Not thread-safe
 */
class PagedContentProvider(private val fileInfo: FileInfo, project: Project) : FileContentProvider {
  private var pageNum: Int = 0
  private val viewManager = RfsFileContentManager.getInstance(project)
  private var currentPage: String? = viewManager.getContentString(fileInfo)

  override fun hasNextPart(): Boolean = currentPage != null

  /**
   * Page 0 is read on construction, so hasNextPart is true only while a page is buffered.
   */
  override fun getNextPart(): String = currentPage?.let { oldPage ->
    pageNum++
    currentPage = viewManager.getContentString(fileInfo, pageNum.toLong())
    oldPage
  } ?: throw NoSuchElementException()
}
