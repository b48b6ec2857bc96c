/*
 * Describes one Spark table: its type, its ordered columns, its name and whether it is temporary.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.models

data class ZeppelinSparkTable(val tableType: String,
                              val columns: List<ZeppelinSparkColumn>,
                              val name: String,
                              val isTemporary: Boolean)
