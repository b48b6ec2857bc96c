/*
 * Two layouts, tree or table, for showing Spark jobs.
 */
package com.jetbrains.spark.monitoring.settings

enum class SparkJobsViewType {
  TREE, TABLE
}
