/*
 * Builds the settings panel for a scatter chart with an X and a Y column combo, both starting in
 * grouping mode. Their action listeners keep the two axes coupled. getSeriesSettings returns the
 * textOrNull result of each combo in a ScatterSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.JLabel
import javax.swing.JPanel

class ScatterSeriesPanel(dataFrame: DataFrame, settings: ScatterSeriesSettings) : BaseSeriesPanel(dataFrame) {
  private val xColumn: ColumnComboBox = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val yColumn: ColumnComboBox = createComboBoxWithDrop(settings.y, ColumnModifierType.Grouping, true)

  override fun getSeriesSettings(): SeriesSettings {
    return ScatterSeriesSettings(x = xColumn.textOrNull(),
                                 y = yColumn.textOrNull())
  }

  override fun getTitle(): String = "Scatter plot"

  init {
    // Grouping on one axis switches the other axis to aggregation
    xColumn.addActionListener {
      // Both Group and GroupAndSort count as grouping. For example, choosing Group on X turns the
      // Y list into the aggregation names and clears the Y modifier, while keeping its column.
      if (xColumn.modifier == ColumnModifier.Group || xColumn.modifier == ColumnModifier.GroupAndSort) {
        yColumn.switchToAggregation()
      }
      else {
        // Any other X modifier puts Y back into grouping, again clearing its modifier. Nothing
        // changes if Y is already in grouping mode.
        yColumn.switchToGrouping()
      }
      // onChange runs after the partner box is switched, so a listener sees both axes in their new
      // state.
      onChange?.invoke()
    }

    yColumn.addActionListener {
      if (yColumn.modifier == ColumnModifier.Group || yColumn.modifier == ColumnModifier.GroupAndSort) {
        // This mirrors the X listener with the roles of the two axes swapped.
        xColumn.switchToAggregation()
      }
      else {
        xColumn.switchToGrouping()
      }
      onChange?.invoke()
    }

    val panel = JPanel(GridBagLayout()).apply {
      val gbc = GridBagConstraints().apply { anchor = GridBagConstraints.WEST }
      add(JLabel("X axis:"), gbc.apply { weightx = 0.0 })
      add(xColumn, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })

      add(JLabel("Y axis:"), gbc.apply {
        fill = GridBagConstraints.NONE
        gridx = 0
        gridy = 1
        weightx = 0.0
      })

      add(yColumn, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })
    }
    this.panel.add(panel, BorderLayout.CENTER)
  }
}
