/*
 * Swing editor for an area series, seeded from AreaSeriesSettings. It has an x combo used for
 * grouping, a y combo used for aggregation and a type selector. The x and y combos are linked to
 * each other through addComboActionListener and laid out in a two-column grid with the type box.
 * getSeriesSettings builds new settings from whatever is selected at that moment.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.core.series.AreaSeries
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.openapi.ui.ComboBox
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JLabel
import javax.swing.JPanel

class AreaSeriesPanel(dataFrame: DataFrame, settings: AreaSeriesSettings) : BaseSeriesPanel(dataFrame) {
  private val xColumn = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val yColumn = createComboBoxWithDrop(settings.y, ColumnModifierType.Aggregation, false)
  private val typeComboBox: ComboBox<AreaSeries.Type> = ComboBox(AreaSeries.Type.values())

  init {
    typeComboBox.selectedItem = settings.type
    // onChange is copied into a local so that the null check and the call use the same value.
    typeComboBox.addActionListener {
      val onChange = this.onChange
      onChange?.invoke()
    }
    // The type box is disabled, so user input cannot change the type, but getSeriesSettings still
    // reads it and passes it on.
    typeComboBox.isEnabled = false

    // The x combo passes true and the y combo false, which matches the grouping and aggregation
    // roles they were created with.
    addComboActionListener(xColumn, arrayOf(yColumn), true)
    addComboActionListener(yColumn, arrayOf(xColumn), false)

    val panel = JPanel(GridBagLayout())
    val c = GridBagConstraints()
    c.anchor = GridBagConstraints.LINE_START
    c.weightx = 0.0
    panel.add(JLabel("X axis:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(xColumn, c)
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy++
    c.weightx = 0.0
    panel.add(JLabel("Y axis:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(yColumn, c)
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy++
    c.weightx = 0.0
    panel.add(JLabel("Type:"), c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    panel.add(typeComboBox, c)

    this.panel.add(panel, BorderLayout.CENTER)
  }

  override fun getSeriesSettings(): SeriesSettings {
    // A disabled combo gives null settings even if it shows a column, and so does an enabled combo
    // with no column chosen; the modifier picked in the combo is kept together with the column.
    val xSettings = if (xColumn.isEnabled) xColumn.column?.let { ColumnSettings(it, xColumn.modifier) } else null
    val ySettings = if (yColumn.isEnabled) yColumn.column?.let { ColumnSettings(it, yColumn.modifier) } else null
    val type = typeComboBox.selectedItem as AreaSeries.Type
    return AreaSeriesSettings(xSettings, ySettings, type)
  }

  override fun getTitle() = "Area plot"
}
