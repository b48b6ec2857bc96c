/*
 * Describes an entry in a remote file system reached through its Driver: its metadata, its byte
 * streams and the operations on it. Rename and delete each come both as a Boolean-returning call
 * and as a variant that returns a RemoteFsTask, and copy has Boolean, task-returning and internal
 * task variants.
 */
package com.jetbrains.bigdatatools.rfs.driver

import java.io.InputStream
import java.io.OutputStream

@Suppress("UnstableApiUsage")
interface FileInfo {
  val isDirectory: Boolean
  fun isFile(): Boolean

  val path: String
  fun externalPath(): String

  /**
   * The overwrite flag defaults to true here and in the copy methods, so callers pass false to
   * keep an existing target.
   */
  fun rename(newPath: String, overwrite: Boolean = true): Boolean
  fun renameAsync(newPath: String, overwrite: Boolean = true): RemoteFsTask
  fun deleteAsync(): RemoteFsTask
  fun delete(): Boolean


  fun readStream(offset: Long): InputStream?
  fun writeStream(overwrite: Boolean): OutputStream?

  val name: String

  /**
   * Defaults to path unless an implementation overrides it.
   */
  val innerId: String
    get() = path
  val length: Long
  val modificationTime: Long
  val permission: FilePermission?

  fun copy(toPath: String, toDriver: Driver, overwrite: Boolean = true): Boolean

  fun copyAsync(toPath: String, toDriver: Driver, overwrite: Boolean = true): RemoteFsTask?
  fun copyAsyncInternal(toPath: String, overwrite: Boolean = true): RemoteFsTask?

  fun isModified(): Boolean
  fun touch()
  val isSynthetic: Boolean

  fun isAllowedToPaste(vararg fileInfos: FileInfo): Boolean

  fun nameForDriver(driver: Driver): String

  val moveOnDnd: Boolean

  val driver: Driver
}
