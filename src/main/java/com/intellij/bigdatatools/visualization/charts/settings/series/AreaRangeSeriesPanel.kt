/*
 * Swing editor for an area-range series, seeded from existing AreaRangeSeriesSettings. It has one
 * grouping combo for the category and two aggregation combos for the low and high bounds. The
 * combos are linked through addComboActionListener and laid out in a two-column grid.
 * getSeriesSettings reads the current combo text back into new settings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JLabel
import javax.swing.JPanel

class AreaRangeSeriesPanel(dataFrame: DataFrame, settings: AreaRangeSeriesSettings) : BaseSeriesPanel(
  dataFrame) {
  private val categoryColumn = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val lowColumn = createComboBoxWithDrop(settings.yLow, ColumnModifierType.Aggregation, false)
  private val highColumn = createComboBoxWithDrop(settings.yHigh, ColumnModifierType.Aggregation, false)

  init {
    // The category combo is linked to both value combos, but each value combo is linked only to
    // the category and not to the other value combo.
    addComboActionListener(categoryColumn, arrayOf(lowColumn, highColumn), true)
    addComboActionListener(lowColumn, arrayOf(categoryColumn), false)
    addComboActionListener(highColumn, arrayOf(categoryColumn), false)

    val panel = JPanel(GridBagLayout())
    val c = GridBagConstraints()
    // Labels sit in column 0 with zero weight and no fill, while combos sit in column 1 with
    // weight 1 and horizontal fill, so all extra width goes to the combos.
    c.anchor = GridBagConstraints.LINE_START
    c.weightx = 0.0
    panel.add(JLabel("Category:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(categoryColumn, c)
    // fill is reset before each label; otherwise the label would take the horizontal stretch left
    // from the combo above it.
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy++
    c.weightx = 0.0
    panel.add(JLabel("Low values:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(lowColumn, c)
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy++
    c.weightx = 0.0
    panel.add(JLabel("High values:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(highColumn, c)

    this.panel.add(panel, BorderLayout.CENTER)
  }

  override fun getSeriesSettings(): SeriesSettings {
    // A new settings object is built on every call, so it reflects the combo text at the moment it
    // is read.
    return AreaRangeSeriesSettings(categoryColumn.textOrNull(), lowColumn.textOrNull(), highColumn.textOrNull())
  }

  override fun getTitle() = "Area range plot"
}
