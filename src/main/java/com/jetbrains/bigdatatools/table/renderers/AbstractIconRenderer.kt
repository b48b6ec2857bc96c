package com.jetbrains.bigdatatools.table.renderers

import java.awt.Component
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

/**
 * One label is reused for every cell. A value whose string form is a key in iconMap shows that
 * icon.
 */
abstract class AbstractIconRenderer(private val iconMap: Map<String, Icon>,
                                    private val defaultIcon: Icon? = null) : JLabel(),
                                                                            TableCellRenderer {

  init {
    // Opaque so the label paints its own background.
    isOpaque = true
  }

  override fun getTableCellRendererComponent(table: JTable?,
                                             value: Any?,
                                             isSelected: Boolean,
                                             hasFocus: Boolean,
                                             row: Int,
                                             column: Int): Component {
    // The mapped case sets the icon and the tooltip and clears the text.
    value?.toString()?.let { iconMap[it] }?.let {
      return this.apply {
        icon = it
        text = null
        toolTipText = value.toString()
      }
    }
    // No mapped icon: fall back to the default icon, or to plain text when there is none
    return if (defaultIcon != null) {
      this.apply { icon = defaultIcon }
    }
    else {
      this.apply {
        icon = null
        text = value?.toString() ?: "..."
      }
    }
  }

}
