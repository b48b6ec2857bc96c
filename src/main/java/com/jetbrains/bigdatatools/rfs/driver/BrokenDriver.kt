/*
 * A driver that keeps only a display name, external id and icon, and answers every operation as a
 * failure. It calls every path invalid, does nothing on refresh, and returns null, false, an empty
 * list or an empty home URI.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.jetbrains.bigdatatools.rfs.icons.RfsIcons
import javax.swing.Icon

class BrokenDriver(private val delegateName: String,
                   private val underlyingId: String,
                   private val delegateIcon: Icon = RfsIcons.DIRECTORY_ICON) : DriverBase() {
  override val externalId get() = underlyingId
  override val presentableName get() = delegateName
  override fun isValidPath(path: String): Boolean = false
  override val icon: Icon get() = delegateIcon
  override fun doRefreshConnection() {}
  override fun doCreate(path: String, overwrite: Boolean): FileInfo? = null
  override fun doGetHomeUri(): String = ""
  /**
   * Listing gives an empty list rather than null, unlike the status and create lookups.
   */
  override fun doListStatus(path: String): List<FileInfo>? = listOf()
  override fun doGetFileStatus(path: String): FileInfo? = null
  override fun doMkdir(path: String): Boolean = false
}
