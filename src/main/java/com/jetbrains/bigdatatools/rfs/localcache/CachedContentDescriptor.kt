/*
 * Cache key that pairs a remote file with the page number downloaded from it.
 */
package com.jetbrains.bigdatatools.rfs.localcache

import com.jetbrains.bigdatatools.rfs.driver.FileInfo

data class CachedContentDescriptor(val fileInfo: FileInfo, val pageNum: Long)
