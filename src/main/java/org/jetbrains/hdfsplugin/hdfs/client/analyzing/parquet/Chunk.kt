/*
 * Marker type with no members, and BrokenChunk implements it.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

internal interface Chunk
