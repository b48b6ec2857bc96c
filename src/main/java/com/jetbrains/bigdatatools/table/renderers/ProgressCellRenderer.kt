/*
 * Renders a numeric cell as a progress bar drawn by ColoredBackgroundProgressBarUI, with the exact
 * value shown as its tooltip.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.jetbrains.bigdatatools.ui.ColoredBackgroundProgressBarUI
import java.awt.Component
import javax.swing.JProgressBar
import javax.swing.JTable
import javax.swing.border.EmptyBorder
import javax.swing.table.TableCellRenderer

class ProgressCellRenderer : TableCellRenderer {
  private val component: JProgressBar = JProgressBar().apply {
    setUI(ColoredBackgroundProgressBarUI())
    isOpaque = false
    border = EmptyBorder(2, 5, 2, 5)
  }

  override fun getTableCellRendererComponent(table: JTable?, value: Any, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component {
    // The value must be a Double or the cast throws; it is truncated, so 42.7 shows as 42 on the
    // bar's default 0 to 100 range while the tooltip reads 42.7.
    component.value = (value as Double).toInt()
    component.toolTipText = value.toString()
    return component
  }
}
