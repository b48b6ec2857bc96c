/*
 * Holds the JSON key names used to read and write notebook cell fields.
 */
package com.intellij.bigdatatools.visualization.inlays

object NotebookCellUtils {
  const val tableHide = "tableHide"
  const val cellConfig = "config"
  const val cellStatus = "status"
}
