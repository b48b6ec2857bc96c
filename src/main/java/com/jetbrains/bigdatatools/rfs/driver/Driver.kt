/*
 * The contract of a remote file system driver: listing, status lookup, directory and file
 * creation, conversion between relative and absolute paths, and connection checks. As a
 * Disposable, its resources are freed through dispose.
 */
package com.jetbrains.bigdatatools.rfs.driver

import com.intellij.openapi.Disposable
import javax.swing.Icon

interface Driver : Disposable {
  val presentableName: String

  fun listStatus(path: String): List<FileInfo>?

  fun getFileStatus(path: String): FileInfo?

  fun mkdir(path: String): Boolean

  fun create(path: String, overwrite: Boolean = false): FileInfo?

  val homeUri: String

  val externalId: String

  val homeInfo: FileInfo?

  val alternativeRoots: List<String>

  fun getRelativePath(path: String): String?

  fun getAbsolutePath(relativePath: String): String?

  fun refreshConnection(ignoreExceptions: Boolean = false, ignoreTimeout: Boolean = false): DriverConnectionStatus

  /**
   * Unlike refreshConnection, this ignores exceptions unless told otherwise.
   */
  fun isAvailable(ignoreExceptions: Boolean = true): DriverConnectionStatus

  fun isValidPath(path: String): Boolean

  fun toCanonicalPath(path: String): String

  fun allowSameNamedFilesAndDirectories(): Boolean

  val icon: Icon

  fun allowMultipleIdenticalPaths(): Boolean
}
