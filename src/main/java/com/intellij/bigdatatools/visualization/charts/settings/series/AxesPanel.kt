/*
 * Builds a vertical list of column pickers for chart values that keeps an empty row at the end for
 * the next column. Each row is a TextAndButton wrapping a ColumnComboBox. A drop or selection in a
 * row calls changed(), which removes emptied rows, appends a fresh empty one when none is left,
 * relays layout and then fires onChange. Callers read the chosen columns through columns, or the
 * raw boxes through comboBoxes.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.ValueImportComboTransferHandler
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.ComponentValidator
import com.jetbrains.bigdatatools.ui.createButton
import java.awt.BorderLayout
import java.awt.Font
import java.awt.GridLayout
import javax.swing.JPanel

class AxesPanel(columnNames: List<ColumnSettings>) : JPanel() {
  /**
   * Fired after every row change, once layout has been redone if rows were added or removed.
   */
  var onChange: (() -> Unit)? = null

  init {
    layout = GridLayout(0, 1)

    columnNames.forEach { addTextField(it) }
    // The trailing empty row is where the next column can be dropped.
    addTextField()
  }

  private fun addTextField(value: ColumnSettings? = null) {
    val textField = TextAndButton(value)
    textField.onChange = { changed() }
    add(textField)
  }

  private fun changed() {
    var needToValidate = false

    val components = this.components.filterIsInstance<TextAndButton>().toMutableList()
    // Stops before the last row so the trailing slot survives: rows [A, cleared, B, empty] lose
    // only index 1 and become [A, B, empty]. It loops over a snapshot, so removals don't shift the
    // indices being checked.
    for (i in 0 until components.size - 1) {
      if (!components[i].hasValue) {
        remove(components[i])
        needToValidate = true
      }
    }

    // Re-read after the removals; when every row holds a column, as after a drop fills the
    // trailing row, a new empty row is appended.
    val hasEmpty = this.components.filterIsInstance<TextAndButton>().any { !it.hasValue }
    if (!hasEmpty) {
      addTextField()
      needToValidate = true
    }

    if (needToValidate)
      validate()

    onChange?.invoke()
  }

  val comboBoxes: List<ColumnComboBox>
    get() {
      val result = ArrayList<ColumnComboBox>(componentCount)

      for (i in 0 until componentCount)
        (getComponent(i) as? TextAndButton)?.let { result.add(it.textField) }

      return result
    }

  /**
   * Chosen columns in row order, skipping empty rows and any column id already used by an earlier
   * row, so for a duplicate the first row's modifier wins.
   */
  val columns: List<ColumnSettings>
    get() {
      val result = ArrayList<ColumnSettings>(componentCount)

      for (i in 0 until componentCount) {
        val settings = (getComponent(i) as? TextAndButton) ?: continue
        val found = result.firstOrNull { it.columnId == settings.text }
        if (settings.hasValue && found == null)
          result.add(ColumnSettings(settings.text!!, settings.modifier))
      }

      return result
    }

  private class TextAndButton(value: ColumnSettings?) : JPanel(BorderLayout()) {
    val textField: ColumnComboBox

    private var button: ActionButton? = null
    var onChange: (() -> Unit)? = null

    init {
      // Value rows offer aggregation modifiers.
      textField = ColumnComboBox(value, ColumnModifierType.Aggregation).apply {

        // On drop: refresh validation, show the remove button, then notify the owning panel.
        transferHandler = ValueImportComboTransferHandler(this) {
          ComponentValidator.getInstance(this).ifPresent { validator -> validator.revalidate() }
          addButton()
          onChange?.invoke()
        }

        font = font.deriveFont(font.style or Font.BOLD)
        addActionListener { onChange?.invoke() }
      }

      add(textField, BorderLayout.CENTER)
      if (value != null)
        addButton()
    }

    val text get() = textField.column
    val modifier get() = textField.modifier
    /**
     * A row counts as filled while its combo box is enabled; clear() disables it.
     */
    val hasValue get() = textField.isEnabled


    fun clear() {
      textField.column = null
      textField.isEnabled = false

      // Notifies only if a button existed, so clearing a row that is already empty fires nothing.
      if (button != null) {
        remove(button!!)
        button = null
        this.revalidate()
        onChange?.invoke()
      }
    }

    private fun addButton() {
      // Repeated drops onto one row keep a single remove button.
      if (button != null) return
      val clearAction = object : DumbAwareAction("Remove",
                                                 "Remove",
                                                 AllIcons.Actions.Close) {
        override fun actionPerformed(e: AnActionEvent) = clear()
      }

      button = createButton(clearAction)
      add(button!!, BorderLayout.LINE_END)
      revalidate()
    }
  }
}
