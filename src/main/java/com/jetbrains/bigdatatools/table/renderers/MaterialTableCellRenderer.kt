package com.jetbrains.bigdatatools.table.renderers

import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.JTable
import javax.swing.table.DefaultTableCellRenderer

/**
 * The base cell renderer of the plug-in's tables: plain text with a little padding; subclasses format the value in setValue.
 */
open class MaterialTableCellRenderer : DefaultTableCellRenderer() {
  override fun getTableCellRendererComponent(table: JTable?, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int,
                                             column: Int): Component {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
    border = BorderFactory.createEmptyBorder(0, 5, 0, 5)
    return this
  }
}
