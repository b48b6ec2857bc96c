/*
 * Holds the name of one schema that the introspector adds to the model.
 */
package com.intellij.bigdatatools.zeppelin.ztools.database.introspector

data class ZeppelinSchemaInfo(val name: String)
