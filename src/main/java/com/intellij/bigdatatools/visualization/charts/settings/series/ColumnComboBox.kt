/*
 * Lets the user pick a grouping or aggregation modifier for one chart column, keeping the column
 * in a private model beside the selected modifier name. Switching modes swaps in a fresh model
 * that keeps the column but drops the modifier, and a null starting value leaves the box disabled.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.openapi.ui.ComboBox
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId

import javax.swing.DefaultComboBoxModel

class ColumnComboBox(value: ColumnSettings?, private var type: ColumnModifierType) : ComboBox<String>() {
  companion object {
    /**
     * The leading empty entry is the no-modifier choice, matching how the modifier setter writes
     * ColumnModifier.None.
     */
    val grouping = arrayOf("", "Group", "GroupAndSort")
    val aggregation = arrayOf("", "Min", "Max", "Mean", "Std", "Var", "Mad", "Median", "First", "Last", "Sum", "Prod", "Count")
  }

  private var comboBoxModel: ColumnComboBoxModel

  var modifier: ColumnModifier
    get() = ColumnModifier[comboBoxModel.modifier]
    set(value) {
      // This goes through setSelectedItem, so the model also records the name as its modifier
      // string.
      comboBoxModel.selectedItem = if (value == ColumnModifier.None) "" else value.name
    }

  var column: ColumnId?
    get() = comboBoxModel.column
    set(value) {
      comboBoxModel.column = value
    }

  private class ColumnComboBoxModel(values: Array<String>) : DefaultComboBoxModel<String>(values) {
    var column: ColumnId? = null
    var modifier: String? = null

    override fun setSelectedItem(item: Any?) {
      // Null selections are ignored, leaving the previous modifier in place.
      item ?: return
      modifier = item as String
      super.setSelectedItem(item)
    }

    // Shows the column name, followed by the modifier in parentheses when one is set
    override fun getSelectedItem(): Any {
      val column = this.column ?: return ""
      // A missing modifier and the literal name None both count as none. For example, column price
      // with Mean shows as price (Mean), and with None it shows just price.
      return if (modifier.isNullOrEmpty() || modifier == "None") column.name
      else "${column.name} ($modifier)"
    }
  }

  fun switchToAggregation() {
    if (type == ColumnModifierType.Aggregation)
      return
    type = ColumnModifierType.Aggregation
    val oldModel = comboBoxModel
    // The new model starts with no modifier, so any earlier choice is lost and only the column is
    // carried over.
    comboBoxModel = ColumnComboBoxModel(aggregation)
    comboBoxModel.column = oldModel.column
    model = comboBoxModel
  }

  fun switchToGrouping() {
    if (type == ColumnModifierType.Grouping)
      return
    type = ColumnModifierType.Grouping
    val oldModel = comboBoxModel
    comboBoxModel = ColumnComboBoxModel(grouping)
    comboBoxModel.column = oldModel.column
    model = comboBoxModel
  }


  init {
    isEnabled = (value != null)
    isEditable = false
    comboBoxModel = (ColumnComboBoxModel(if (type == ColumnModifierType.Aggregation) aggregation else grouping))
    if (value != null) {
      comboBoxModel.column = value.columnId
      // This is set on the field directly, so the base model's selection is not updated here.
      comboBoxModel.modifier = value.modifier.name
    }
    model = comboBoxModel
  }
}
