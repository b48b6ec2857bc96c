/*
 * Value holder for an index, offset, size and append flag, with append false by default.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

data class DownloadDescriptor(val index: Int, val offset: Long, val size: Int, val append: Boolean = false)
