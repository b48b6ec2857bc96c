/*
 * Paints a cell as a bar split into a green finished part and a red remaining part, using one
 * shared ProgressBar for every cell.
 */
package com.jetbrains.bigdatatools.table.renderers

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

class ProgressStringRenderer : TableCellRenderer {
  override fun getTableCellRendererComponent(table: JTable?,
                                             value: Any,
                                             isSelected: Boolean,
                                             hasFocus: Boolean,
                                             row: Int,
                                             column: Int): Component {
    progressBar.setValue(3,5)
    return progressBar
  }

  private class ProgressBar : JComponent() {
    var current = 0
    var max = 0
    val label = JLabel()

    override fun paintComponent(g: Graphics) {
      // The finished width is width times current over max in integer arithmetic; for example,
      // width 100, current 3 and max 5 give 60, so green covers 0 to 60 and red covers 60 to 100.
      val finishedPart = if (max == 0) 0 else this.width * current / max
      // With max 0 the finished part is 0, so only the red fill runs and it covers the whole
      // width.
      if (finishedPart != 0) {
        g.color = Color.green
        g.fillRect(0, 0, this.width * current / max, this.height)
      }
      if (this.width - finishedPart != 0) {
        g.color = Color.red
        g.fillRect(finishedPart, 0, this.width - finishedPart, this.height)
      }
    }

    fun setValue(current: Int, max: Int) {
      this.current = current
      this.max = max
      label.text = "$current/$max"
    }

    init {
      this.add(label)
    }

  }

  private val progressBar = ProgressBar()
}
