/*
 * Draws progress cells with one shared progress bar. Its maximum comes from a subclass for each
 * model row, and its value comes from the cell.
 */
package com.jetbrains.bigdatatools.table.renderers

import java.awt.Component
import javax.swing.JTable
import javax.swing.table.TableCellRenderer
import kotlin.math.roundToInt

abstract class AbstractProgressRenderer : TableCellRenderer {
  private val component = ProgressBar()

  abstract fun currentLimit(row: Int): Int

  override fun getTableCellRendererComponent(table: JTable?,
                                             value: Any?,
                                             isSelected: Boolean,
                                             hasFocus: Boolean,
                                             row: Int,
                                             column: Int): Component {
    // Sorting or filtering reorders view rows, so the limit is looked up by model row; a null
    // table throws.
    component.maximumValue = currentLimit(table!!.convertRowIndexToModel(row))
    component.value = convertValue(value)
    return component
  }

  /**
   * A Double is scaled by 100 and rounded (0.456 gives 46), an Int passes through, and anything
   * else, null included, gives 1.
   */
  protected fun convertValue(value: Any?): Int =
    when (value) {
      is Double -> (value * 100).roundToInt()
      is Int -> value
      else -> 1
    }
}
