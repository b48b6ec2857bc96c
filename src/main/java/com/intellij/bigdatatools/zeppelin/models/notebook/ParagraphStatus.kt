/*
 * Names the six states a paragraph's status can take.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

enum class ParagraphStatus {
  READY,
  PENDING,
  RUNNING,
  FINISHED,
  ABORT,
  ERROR
}
