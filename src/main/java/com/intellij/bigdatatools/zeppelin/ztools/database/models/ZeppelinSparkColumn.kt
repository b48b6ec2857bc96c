/*
 * Describes one Spark column: its type, nullability, and partition and bucket flags.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.models

data class ZeppelinSparkColumn(
  val isBucket: Boolean,
  val nullable: Boolean,
  val isPartition: Boolean,
  val dataType: String,
  val name: String
)
