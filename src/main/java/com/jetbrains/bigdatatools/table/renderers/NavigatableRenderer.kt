/*
 * Renders a cell as a hyperlink label and, when the link is clicked, passes the cell's value to a
 * DataBasedNavigatable built from the class given to the constructor.
 */
package com.jetbrains.bigdatatools.table.renderers

import com.intellij.ui.HyperlinkLabel
import java.awt.Component
import javax.swing.JTable
import javax.swing.table.TableCellRenderer
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

class NavigatableRenderer(navigatableClass: KClass<out DataBasedNavigatable>) : TableCellRenderer {
  /**
   * The primary constructor is called with no arguments, so the class must have one that needs
   * none, or construction fails.
   */
  private val navigatable: DataBasedNavigatable = navigatableClass.primaryConstructor!!.call()

  private var currentValue: Any? = null

  private val label: HyperlinkLabel = HyperlinkLabel().apply {
    // currentValue is read when the click fires, so navigation uses the value from the latest
    // render call.
    addHyperlinkListener {
      val value = currentValue
      if (value != null)
        navigatable.navigate(value)
    }
  }

  override fun getTableCellRendererComponent(table: JTable?,
                                             value: Any?,
                                             isSelected: Boolean,
                                             hasFocus: Boolean,
                                             row: Int,
                                             column: Int): Component {
    // One label and listener are reused for every call. A null value shows as "null" and ignores
    // clicks.
    currentValue = value
    label.setHyperlinkText(value?.toString() ?: "null")
    return label
  }
}
