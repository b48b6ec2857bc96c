/*
 * Exposes four SVG icons as shared constants on a singleton object, each loaded through IconLoader
 * from a classpath resource path.
 */
package com.jetbrains.spark.monitoring.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object Icons {
  val SPARK_ICON: Icon = IconLoader.getIcon("/com/jetbrains/spark/toolwindow/sparkToolWindow.svg")
  val TASKS_TABLE_ICON: Icon = IconLoader.getIcon("/com/jetbrains/tasksTable.svg")
  val COLLAPSE_ICON: Icon = IconLoader.getIcon("/com/jetbrains/arrowCollapse.svg")
  val EXPAND_ICON: Icon = IconLoader.getIcon("/com/jetbrains/arrowExpand.svg")
}
