/*
 * Provides a bordered Swing panel for editing one chart series: a header with the title and a
 * remove button, and an inner padded panel that subclasses fill with column combo boxes.
 * Subclasses build their combos through createComboBoxWithDrop, which adds drag-and-drop import
 * and, for numeric-only slots, a validator owned by the shared disposable. addComboActionListener
 * links a combo to its sibling combos so grouping and aggregation choices stay in step, then
 * notifies onChange. The owner reads the result through getSeriesSettings and must call dispose
 * when the panel is discarded so the validators are released.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.ValueImportComboTransferHandler
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Disposer
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.SideBorder
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.Column
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import com.jetbrains.bigdatatools.ui.createButton

import java.awt.BorderLayout
import java.awt.Font
import java.awt.Insets
import java.util.function.Supplier

import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

abstract class BaseSeriesPanel(private val dataFrame: DataFrame)
  : JPanel(BorderLayout()) {

  /**
   * Callbacks set by the owner. onChange fires after any combo edit, drop or removal, while
   * onRemove fires only from the header's remove button, and either is skipped while null.
   */
  var onChange: (() -> Unit)? = null
  var onRemove: (() -> Unit)? = null

  val panel = JPanel(BorderLayout())

  /**
   * Parent of every ComponentValidator created in createComboBoxWithDrop, so disposing it through
   * dispose() detaches all of them.
   */
  val disposable: Disposable = Disposer.newDisposable()

  abstract fun getSeriesSettings(): SeriesSettings
  protected abstract fun getTitle(): String

  init {
    border = IdeBorderFactory.createBorder(SideBorder.ALL)
    panel.border = IdeBorderFactory.createEmptyBorder(Insets(10, 10, 10, 10))
    // getTitle runs here, during base construction and before subclass properties are initialized,
    // so overrides must not depend on them.
    add(createHeader(getTitle()), BorderLayout.NORTH)
    add(panel, BorderLayout.CENTER)
  }

  fun dispose() {
    Disposer.dispose(disposable)
  }

  protected fun addComboActionListener(comboBox: ColumnComboBox, others: Array<ColumnComboBox>, isCategories: Boolean) {
    comboBox.addActionListener {
      // Clearing a combo leaves its siblings untouched and only notifies listeners.
      if (comboBox.column == null) {
        onChange?.invoke()
        return@addActionListener
      }
      val modifier = comboBox.modifier
      if (isCategories) {
        // set modifiers for the rest of the fields
        if (modifier == ColumnModifier.Group || modifier == ColumnModifier.GroupAndSort) {
          // Choosing grouping on the category combo fills only unset sibling modifiers, by
          // position. Two siblings get Max and Min, four get Mean, Mean, Max and Min, and any
          // other count gives Mean to each unset one.
          if (others.size == 2) {
            // bubble case, populate missing modifiers with max and min
            if (others[0].modifier == ColumnModifier.None) others[0].modifier = ColumnModifier.Max
            if (others[1].modifier == ColumnModifier.None) others[1].modifier = ColumnModifier.Min
          }
          else if (others.size == 4) {
            // populate missing modifiers with mean, max and min
            if (others[0].modifier == ColumnModifier.None) others[0].modifier = ColumnModifier.Mean
            if (others[1].modifier == ColumnModifier.None) others[1].modifier = ColumnModifier.Mean
            if (others[2].modifier == ColumnModifier.None) others[2].modifier = ColumnModifier.Max
            if (others[3].modifier == ColumnModifier.None) others[3].modifier = ColumnModifier.Min
          }
          else {
            others.forEach { other ->
              if (other.modifier == ColumnModifier.None) other.model.selectedItem = ColumnModifier.Mean.toString()
            }
          }
        }
        else {
          // if removing grouping, reset all aggregations
          others.forEach { other ->
            if (other.modifier != ColumnModifier.None) other.model.selectedItem = ""
          }
        }
      }
      else {
        // For a value combo, clearing its aggregation clears every sibling that has a modifier,
        // while choosing one selects Group on each sibling still at None.
        if (modifier == ColumnModifier.None) {
          // if removing aggregation, also reset all groupings
          others.forEach { other ->
            if (other.modifier != ColumnModifier.None) other.model.selectedItem = ""
          }
        }
        else {
          // if setting an aggregation, also set all unset fields to grouping
          others.forEach { other ->
            if (other.modifier == ColumnModifier.None) other.model.selectedItem = ColumnModifier.Group.toString()
          }
        }
      }
      onChange?.invoke()
    }
  }

  protected fun createComboBoxWithDrop(value: ColumnSettings?,
                                       type: ColumnModifierType,
                                       acceptsStrings: Boolean): ColumnComboBox {
    val comboBox = ColumnComboBox(value, type)
    // A drop revalidates the combo when a validator is installed, then notifies onChange.
    comboBox.transferHandler = ValueImportComboTransferHandler(comboBox) {
      ComponentValidator.getInstance(comboBox).ifPresent { it.revalidate() }
      onChange?.invoke()
    }

    val labelFont = comboBox.font
    comboBox.font = labelFont.deriveFont(labelFont.style or Font.BOLD)

    // Numeric-only slots get a validator. It looks up the selected column by name among the data
    // frame columns, using the first match, and flags the combo when nothing matches or the match
    // is not numerical; returning null marks it valid.
    if (!acceptsStrings) {
      ComponentValidator(disposable)
        .withValidator(Supplier<ValidationInfo?> {
          val text: ColumnId? = comboBox.column
          val column: Column<*>? = if (text != null) dataFrame.columns.firstOrNull { it.name == text.name } else null
          if (column == null) {
            ValidationInfo("Column ${text?.name} not found in data frame.", comboBox)
          }
          else if (!column.isNumerical) {
            ValidationInfo("Accepts only numerical columns.", comboBox)
          }
          else {
            null
          }
        })
        .installOn(comboBox)
    }
    return comboBox
  }

  private fun createRemoveButton() : JComponent {
    val action = object : AnAction("Remove", "Remove", AllIcons.Actions.Close) {
      override fun actionPerformed(e: AnActionEvent) {
        onRemove?.invoke()
        onChange?.invoke()
      }
    }

    return action.createButton()
  }

  private fun createHeader(typeName: String): JPanel {
    val header = JPanel(BorderLayout())
    header.border = IdeBorderFactory.createBorder(SideBorder.BOTTOM)
    header.add(JLabel(" $typeName"), BorderLayout.LINE_START)
    header.add(createRemoveButton(), BorderLayout.LINE_END)
    return header
  }

  companion object {
    /**
     * Returns null for a disabled combo or one with no column, so that slot drops out of the
     * settings; otherwise it pairs the column with its current modifier.
     */
    fun ColumnComboBox.textOrNull(): ColumnSettings? =
      if (!isEnabled
          || column == null) null else ColumnSettings(column!!, modifier)
  }
}
