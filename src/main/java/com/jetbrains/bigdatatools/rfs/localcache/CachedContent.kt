/*
 * Holds one downloaded local copy: its file, optional metadata and the source's modification time.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import java.io.File

data class CachedContent(
  var meta: MetaInfo?,
  val cacheFile: File,
  val timestamp: Long
)
