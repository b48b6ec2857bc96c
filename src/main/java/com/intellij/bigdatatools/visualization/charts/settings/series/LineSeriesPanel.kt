/*
 * Builds the settings panel for a line chart from three controls laid out as label and control
 * rows: an X axis combo that starts in grouping mode, a Y axis combo in aggregation mode, and a
 * stepped checkbox. getSeriesSettings reads the current state of these controls back into a
 * LineSeriesSettings. The checkbox reports its changes through the inherited onChange callback.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel

class LineSeriesPanel(dataFrame: DataFrame, settings: LineSeriesSettings) : BaseSeriesPanel(dataFrame) {
  private val xColumn: ColumnComboBox = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val yColumn: ColumnComboBox = createComboBoxWithDrop(settings.y, ColumnModifierType.Aggregation, false)
  private val steppedCheckBox = JCheckBox()

  override fun getSeriesSettings(): SeriesSettings {
    // An axis is left null when its box is disabled or has no column, so a disabled box never
    // contributes its modifier. Otherwise its column and current modifier form the ColumnSettings.
    val x = if (!xColumn.isEnabled || xColumn.column == null) null
    else ColumnSettings(xColumn.column!!, xColumn.modifier)
    val y = if (!yColumn.isEnabled || yColumn.column == null) null
    else ColumnSettings(yColumn.column!!, yColumn.modifier)

    return LineSeriesSettings(x,
                              y,
                              steppedCheckBox.isSelected)
  }

  override fun getTitle() = "Line plot"

  init {
    steppedCheckBox.isSelected = settings.stepped
    // The callback is optional, so nothing happens while onChange is null.
    steppedCheckBox.addActionListener {
      onChange?.invoke()
    }

    addComboActionListener(xColumn, arrayOf(yColumn), true)
    addComboActionListener(yColumn, arrayOf(xColumn), false)

    val panel = JPanel(GridBagLayout()).apply {
      // One constraints object is reused and mutated for every cell, so each label must reset fill
      // to NONE and weightx to 0 after the previous control set them to HORIZONTAL and 1.0.
      val gbc = GridBagConstraints().apply { anchor = GridBagConstraints.WEST }
      add(JLabel("X axis:"), gbc.apply { weightx = 0.0 })
      add(xColumn, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })

      // gridy advances one row per label, and the control after it keeps that row and only moves
      // to column 1.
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
      add(JLabel("Stepped:"), gbc.apply {
        fill = GridBagConstraints.NONE
        gridx = 0
        gridy = 2
        weightx = 0.0
      })
      add(steppedCheckBox, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })
    }

    this.panel.add(panel, BorderLayout.CENTER)
  }
}
