package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

/**
 * A chunk that can be read.
 */
internal interface ValidChunk : Chunk
