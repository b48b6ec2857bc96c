/*
 * Walks table cells in row-major order, returning the current (row, column) pair and then
 * stepping, and wraps from the last cell to the first and back. Row and column counts are captured
 * at construction, so later model changes are not seen.
 */
package com.jetbrains.bigdatatools.table.editor

import javax.swing.table.TableModel

class TableModelIterator(model: TableModel, startColumn: Int = 0, startRow: Int = 0) : Iterator<Pair<Int, Int>> {
  private val columnCount = model.columnCount
  private val rowCount = model.rowCount

  private var column: Int = startColumn
  private var row: Int = startRow

  override fun hasNext(): Boolean = column < columnCount - 1 || row < rowCount - 1

  fun hasPrevious(): Boolean = column > 0 || row > 0

  fun nonEmpty() = rowCount > 0

  override fun next(): Pair<Int, Int> = move {
    when {
      // In a 2x2 model, next at (1,1) returns (1,1) and moves to (0,0).
      row + 1 == rowCount && column + 1 == columnCount -> {
        column = 0
        row = 0
      }
      column + 1 == columnCount -> {
        column = 0
        row++
      }
      else -> column++
    }
  }

  fun previous(): Pair<Int, Int> = move {
    when {
      row == 0 && column == 0 -> {
        row = rowCount - 1
        column = columnCount - 1
      }
      column == 0 -> {
        column = columnCount - 1
        row--
      }
      else -> column--
    }
  }

  fun reset() {
    column = 0
    row = 0
  }

  private fun move(action: () -> Unit): Pair<Int, Int> {
    val value = Pair(row, column)
    action()
    return value
  }
}
