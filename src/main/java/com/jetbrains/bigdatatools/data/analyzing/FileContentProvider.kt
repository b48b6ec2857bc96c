package com.jetbrains.bigdatatools.data.analyzing

/**
 * Allows you to provide pageable content.
 */
interface FileContentProvider {
  /**
   * True exactly when getNextPart() can be called without throwing.
   */
  fun hasNextPart(): Boolean
  fun getNextPart(): String
}
