/*
 * A private ValidChunk that pairs an index with a Parquet PageReader, compared by value.
 */
package org.jetbrains.hdfsplugin.hdfs.client.analyzing.parquet

import org.apache.parquet.column.page.PageReader

private data class ReaderPageChunk(val index: Int, val reader: PageReader): ValidChunk
