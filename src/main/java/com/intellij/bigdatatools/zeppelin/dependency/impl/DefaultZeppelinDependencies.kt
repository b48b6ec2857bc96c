package com.intellij.bigdatatools.zeppelin.dependency.impl

import com.intellij.bigdatatools.zeppelin.models.interpreter.ZepDependency
import com.intellij.bigdatatools.zeppelin.settings.ZeppelinDependenciesConfig

/**
 * The libraries a note's code compiles against on a Zeppelin server: its interpreter API, Spark and Hadoop.
 */
object DefaultZeppelinDependencies {
  fun getDependenciesForConfig(config: ZeppelinDependenciesConfig): List<ZepDependency> = listOf(
    ZepDependency("org.apache.zeppelin:zeppelin-interpreter:${config.zeppelinVersion}"),
    ZepDependency("org.apache.spark:spark-core_${config.scalaVersion}:${config.sparkVersion}"),
    ZepDependency("org.apache.spark:spark-sql_${config.scalaVersion}:${config.sparkVersion}"),
    ZepDependency("org.apache.hadoop:hadoop-client:${config.hadoopVersion}")
  )
}
