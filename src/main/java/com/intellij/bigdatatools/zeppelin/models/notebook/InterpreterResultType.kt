/*
 * Result types; Results.msg reads any unknown type name as TEXT.
 */
package com.intellij.bigdatatools.zeppelin.models.notebook

enum class InterpreterResultType {
  TEXT,
  HTML,
  ANGULAR,
  TABLE,
  IMG,
  SVG,
  NULL,
  NETWORK
}
