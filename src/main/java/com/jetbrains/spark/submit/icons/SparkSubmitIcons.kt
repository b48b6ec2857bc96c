/*
 * Loads the Spark tool-window SVG once into a shared Icon constant.
 */
package com.jetbrains.spark.submit.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object SparkSubmitIcons {
	val SPARK_ICON: Icon = IconLoader.getIcon("/com/jetbrains/spark/run/sparkToolWindow.svg")
}
