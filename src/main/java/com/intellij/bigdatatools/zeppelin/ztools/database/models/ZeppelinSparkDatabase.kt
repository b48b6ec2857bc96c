/*
 * Groups a Spark database's tables with its name, description and location URI.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.models

data class ZeppelinSparkDatabase(val tables: List<ZeppelinSparkTable>,
                                 val name: String,
                                 val description: String,
                                 val locationUri: String)
