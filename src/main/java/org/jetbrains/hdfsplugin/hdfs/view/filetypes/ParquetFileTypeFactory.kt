/*
 * Registers the Parquet file type by handing its shared instance to the given consumer.
 */
package org.jetbrains.hdfsplugin.hdfs.view.filetypes

import com.intellij.openapi.fileTypes.FileTypeConsumer
import com.intellij.openapi.fileTypes.FileTypeFactory

class ParquetFileTypeFactory : FileTypeFactory() {
  override fun createFileTypes(consumer: FileTypeConsumer) {
    consumer.consume(ParquetFileType.INSTANCE)
  }
}
