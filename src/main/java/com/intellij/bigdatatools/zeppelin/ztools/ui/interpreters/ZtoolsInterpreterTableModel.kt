/*
 * Table model behind the interpreter selection table: one row per setting, with an editable
 * checkbox column beside read-only name and group columns. Check states are kept in a list
 * parallel to the settings, and getSelected pairs the two to return the checked settings in their
 * input order.
 */
package com.intellij.bigdatatools.zeppelin.ztools.ui.interpreters

import com.intellij.bigdatatools.zeppelin.models.interpreter.InterpreterSettings
import javax.swing.table.AbstractTableModel

class ZtoolsInterpreterTableModel(private val interpreterSettings: List<InterpreterSettings>) : AbstractTableModel() {
  private val ourColumnNames = arrayOf("Update", "Name", "Group")

  private val ourColumnClasses = arrayOf(Boolean::class.java, String::class.java, String::class.java)


  /**
   * Every row starts unchecked, and the list has the settings' size, so row indexes line up with
   * interpreterSettings.
   */
  private val selection = MutableList(interpreterSettings.size) { false }

  override fun getColumnName(column: Int): String {
    return ourColumnNames[column]
  }

  override fun getColumnClass(column: Int): Class<*> {
    return ourColumnClasses[column]
  }

  override fun getColumnCount(): Int {
    return 3
  }

  override fun getRowCount(): Int {
    return interpreterSettings.size
  }

  override fun isCellEditable(rowIndex: Int, columnIndex: Int): Boolean = columnIndex == 0

  override fun getValueAt(row: Int, column: Int): Any {
    return when (column) {
      0 -> selection[row]
      1 -> interpreterSettings[row].name
      2 -> interpreterSettings[row].group
      else -> throw IllegalArgumentException()
    }
  }

  override fun setValueAt(value: Any?, row: Int, column: Int) {
    if (column == 0)
      // A null or non-Boolean value unchecks the row instead of failing.
      selection[row] = value as? Boolean ?: false
  }

  /**
   * For settings [a, b, c] with checks [true, false, true], the zip keeps a and c and unzip
   * returns [a, c].
   */
  fun getSelected(): List<InterpreterSettings> = interpreterSettings
    .zip(selection)
    .filter { it.second }
    .unzip().first
}
