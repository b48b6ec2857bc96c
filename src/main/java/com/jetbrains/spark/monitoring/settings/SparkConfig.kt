package com.jetbrains.spark.monitoring.settings

/**
 * The view state of one connection's tab.
 */
class SparkConfig(var selectedPage: String? = null) {
  var applicationsExpanded: Boolean = true
  var applicationsSplitterProportion: Float = 0.3f
  var selectedApplicationId: String? = null
}
