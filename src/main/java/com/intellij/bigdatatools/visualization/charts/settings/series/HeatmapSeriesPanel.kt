/*
 * Builds the settings form of a heatmap series: three column combo boxes, laid out as labelled
 * rows of a grid, whose texts are read back into a HeatmapSeriesSettings. The X combo is made with
 * the grouping modifier and the Y and Values combos with aggregation. Listeners registered in init
 * link X with the other two combos.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.HeatmapSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The same fields as the bubble panel: X groups, Y and values are numerical aggregations.
 */
class HeatmapSeriesPanel(dataFrame: DataFrame, settings: HeatmapSeriesSettings) : BaseSeriesPanel(dataFrame) {
  private val xColumn = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val yColumn = createComboBoxWithDrop(settings.y, ColumnModifierType.Aggregation, false)
  private val sizesColumn = createComboBoxWithDrop(settings.sizes, ColumnModifierType.Aggregation, false)

  init {
    // X's listener names both other combos and is passed true; Y's and Values' listeners each name
    // only X and are passed false. What the flag changes is decided inside BaseSeriesPanel.
    addComboActionListener(xColumn, arrayOf(yColumn, sizesColumn), true)
    addComboActionListener(yColumn, arrayOf(xColumn), false)
    addComboActionListener(sizesColumn, arrayOf(xColumn), false)

    val component = JPanel(GridBagLayout())
    val c = GridBagConstraints().apply { anchor = GridBagConstraints.LINE_START }
    // The row index becomes gridy. The label goes in column 0 at its natural width, and the combo
    // goes in column 1 and takes the spare width. The one constraints object is changed before
    // each add, so the combo keeps the gridy that was set for its label.
    listOf("X axis:" to xColumn, "Y axis:" to yColumn, "Values:" to sizesColumn).forEachIndexed { row, (label, combo) ->
      component.add(JLabel(label), c.apply { gridx = 0; gridy = row; weightx = 0.0; fill = GridBagConstraints.NONE })
      component.add(combo, c.apply { gridx = 1; weightx = 1.0; fill = GridBagConstraints.HORIZONTAL })
    }
    panel.add(component, BorderLayout.CENTER)
  }

  override fun getSeriesSettings(): SeriesSettings =
    HeatmapSeriesSettings(x = xColumn.textOrNull(), y = yColumn.textOrNull(), sizes = sizesColumn.textOrNull())

  override fun getTitle(): String = "Heatmap"
}
