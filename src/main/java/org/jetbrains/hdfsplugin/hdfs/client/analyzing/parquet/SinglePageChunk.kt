/*
 * A private ValidChunk that holds an index, an offset and a length, compared by value.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

private data class SinglePageChunk(val index: Int, val offset: Int, val length: Int): ValidChunk
