/*
 * Registers the Zeppelin file type with the IDE under its default extension.
 */
package com.intellij.bigdatatools.zeppelin.file

import com.intellij.openapi.fileTypes.FileTypeConsumer
import com.intellij.openapi.fileTypes.FileTypeFactory

class ZeppelinFileTypeFactory : FileTypeFactory() {
  override fun createFileTypes(consumer: FileTypeConsumer) {
    consumer.consume(ZeppelinFileType)
  }
}
