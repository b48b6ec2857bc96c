/*
 * Holds the settings form for a stock chart series: one category column picked with the Grouping
 * modifier and four value columns (open, close, high, low) picked with the Aggregation modifier.
 * The combo boxes are built from the incoming StockSeriesSettings by the base class helper, then
 * linked to each other through addComboActionListener. They are laid out as a two-column grid,
 * with labels on the left and combos on the right. getSeriesSettings reads the current combo texts
 * back into a fresh StockSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JLabel
import javax.swing.JPanel

class StockSeriesPanel(dataFrame: DataFrame, settings: StockSeriesSettings) : BaseSeriesPanel(dataFrame) {
  /**
   * The category combo is the only one created with the trailing flag set to true; all four value
   * combos pass false.
   */
  private val categoryColumn: ColumnComboBox = createComboBoxWithDrop(settings.categories, ColumnModifierType.Grouping, true)
  private val openColumn: ColumnComboBox = createComboBoxWithDrop(settings.openValues, ColumnModifierType.Aggregation, false)
  private val closeColumn: ColumnComboBox = createComboBoxWithDrop(settings.closeValues, ColumnModifierType.Aggregation, false)
  private val highColumn: ColumnComboBox = createComboBoxWithDrop(settings.highValues, ColumnModifierType.Aggregation, false)
  private val lowColumn: ColumnComboBox = createComboBoxWithDrop(settings.lowValues, ColumnModifierType.Aggregation, false)

  init {
    // The category combo is linked to all four value combos, while each value combo is linked back
    // only to the category combo, so the links form a star around category.
    addComboActionListener(categoryColumn, arrayOf(openColumn, closeColumn, highColumn, lowColumn), true)
    addComboActionListener(openColumn, arrayOf(categoryColumn), false)
    addComboActionListener(closeColumn, arrayOf(categoryColumn), false)
    addComboActionListener(highColumn, arrayOf(categoryColumn), false)
    addComboActionListener(lowColumn, arrayOf(categoryColumn), false)

    // One GridBagConstraints object is reused for every cell, which works because GridBagLayout
    // clones the constraints when a component is added.
    val component = JPanel(GridBagLayout())
    val gb = GridBagConstraints()
    gb.anchor = GridBagConstraints.WEST

    // Labels keep their natural width (fill NONE, weightx 0), so all extra horizontal space goes
    // to the combo column.
    gb.fill = GridBagConstraints.NONE
    gb.weightx = 0.0
    component.add(JLabel("Category:"), gb)

    gb.fill = GridBagConstraints.HORIZONTAL
    gb.gridx = 1
    gb.weightx = 1.0
    component.add(categoryColumn, gb)

    gb.anchor = GridBagConstraints.WEST
    gb.fill = GridBagConstraints.NONE

    // Each row starts by resetting gridx to 0 and weightx to 0 and advancing gridy, because gb
    // still carries the combo-cell values from the previous row.
    gb.gridx = 0
    gb.gridy = 1
    gb.weightx = 0.0
    component.add(JLabel("Open values:"), gb)

    gb.fill = GridBagConstraints.HORIZONTAL
    gb.gridx = 1
    gb.weightx = 1.0
    component.add(openColumn, gb)

    gb.anchor = GridBagConstraints.WEST
    gb.fill = GridBagConstraints.NONE

    gb.gridx = 0
    gb.gridy = 2
    gb.weightx = 0.0
    component.add(JLabel("Close values:"), gb)

    gb.fill = GridBagConstraints.HORIZONTAL
    gb.gridx = 1
    gb.weightx = 1.0
    component.add(closeColumn, gb)

    gb.anchor = GridBagConstraints.WEST
    gb.fill = GridBagConstraints.NONE

    gb.gridx = 0
    gb.gridy = 3
    gb.weightx = 0.0
    component.add(JLabel("High values:"), gb)

    gb.fill = GridBagConstraints.HORIZONTAL
    gb.gridx = 1
    gb.weightx = 1.0
    component.add(highColumn, gb)


    gb.anchor = GridBagConstraints.WEST
    gb.fill = GridBagConstraints.NONE

    gb.gridx = 0
    gb.gridy = 4
    gb.weightx = 0.0
    component.add(JLabel("Low values:"), gb)

    gb.fill = GridBagConstraints.HORIZONTAL
    gb.gridx = 1
    gb.weightx = 1.0
    component.add(lowColumn, gb)

    // The finished grid goes into the base class panel's CENTER region.
    panel.add(component, BorderLayout.CENTER)
  }

  /**
   * Arguments are passed positionally in the order category, open, close, high, low, matching the
   * order the constructor's properties are read in the init block above.
   */
  override fun getSeriesSettings(): SeriesSettings {
    return StockSeriesSettings(
      this.categoryColumn.textOrNull(),
      this.openColumn.textOrNull(),
      this.closeColumn.textOrNull(),
      this.highColumn.textOrNull(),
      this.lowColumn.textOrNull()
    )
  }

  override fun getTitle() = "Stock plot"
}
