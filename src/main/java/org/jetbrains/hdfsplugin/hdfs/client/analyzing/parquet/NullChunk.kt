/*
 * A private singleton ValidChunk with no data, visible only within this file.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

private object NullChunk : ValidChunk
