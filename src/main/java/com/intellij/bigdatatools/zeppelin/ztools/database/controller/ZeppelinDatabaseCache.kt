package com.intellij.bigdatatools.zeppelin.ztools.database.controller

import com.intellij.bigdatatools.zeppelin.ztools.database.models.ZeppelinSparkDatabase

/** The databases Ztools reported, by connection. */
object ZeppelinDatabaseCache {
  val databases: MutableMap<String?, List<ZeppelinSparkDatabase>> = HashMap()
}
