package com.intellij.bigdatatools.zeppelin.ztools.utils

import com.intellij.bigdatatools.zeppelin.dependency.impl.Repository
import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency

object Ztools {
  const val version = "0.0.4"
  const val group = "org.jetbrains.ztools"

  val repo = Repository("Internal Repository", "https://repo.example/big-data-ide", null)
  val deps = listOf(ZepDependency("$group:ztools-spark-all:$version"),
                    ZepDependency("org.json:json:20180813"))


  const val ZTOOLS_CELL_HEADER = """// It is generated code for integration with Big Data Tools plugin
// Please DO NOT edit it.
import org.jetbrains.ztools.spark.Tools

Tools.init(${"$"}intp, 3, true)
"""

  const val REMOVED_OUTPUT_SUFFIX = "\nimport org.jetbrains.ztools.spark.Tools\n"
  const val OUTPUT_SPLIT = "----"
}
