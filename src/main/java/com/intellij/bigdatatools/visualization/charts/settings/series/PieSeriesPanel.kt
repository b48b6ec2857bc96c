/*
 * Builds the settings panel for a pie chart from three controls: a keys combo that starts in
 * grouping mode, a values combo in aggregation mode, and a show-percents checkbox.
 * getSeriesSettings packs the textOrNull results of the two combos and the checkbox state into a
 * PieSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel

class PieSeriesPanel(dataFrame: DataFrame, settings: PieSeriesSettings) : BaseSeriesPanel(dataFrame) {
  /**
   * Although named xColumn, this holds the values column, which is shown in the last row under
   * Values.
   */
  private val xColumn: ColumnComboBox = createComboBoxWithDrop(settings.values, ColumnModifierType.Aggregation, false)
  private val labelColumn: ColumnComboBox = createComboBoxWithDrop(settings.labels, ColumnModifierType.Grouping, true)
  private val showPercentsCheckBox = JCheckBox()

  override fun getSeriesSettings(): SeriesSettings {
    return PieSeriesSettings(values = xColumn.textOrNull(),
                             labels = labelColumn.textOrNull(),
                             showPercents = showPercentsCheckBox.isSelected)
  }

  override fun getTitle(): String = "Pie plot"

  init {
    // Each combo is registered with the other as its partner, and the flags match the ones used
    // when the boxes were created: true for grouping, false for aggregation.
    addComboActionListener(xColumn, arrayOf(labelColumn), false)
    addComboActionListener(labelColumn, arrayOf(xColumn), true)

    showPercentsCheckBox.isSelected = settings.showPercents
    // Checkbox toggles reach onChange only when a callback is set.
    showPercentsCheckBox.addActionListener {
      onChange?.invoke()
    }

    val panel = JPanel(GridBagLayout()).apply {
      val gbc = GridBagConstraints().apply { anchor = GridBagConstraints.WEST }

      // Rows run Show percents, Keys, Values, and because the constraints object is reused, fill
      // and weightx must be reset before each label.
      add(JLabel("Show percents:"), gbc.apply { weightx = 0.0 })
      add(showPercentsCheckBox, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })

      add(JLabel("Keys:"), gbc.apply {
        fill = GridBagConstraints.NONE
        gridx = 0
        gridy = 1
        weightx = 0.0
      })
      add(labelColumn, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })

      add(JLabel("Values:"), gbc.apply {
        fill = GridBagConstraints.NONE
        gridx = 0
        gridy = 2
        weightx = 0.0
      })
      add(xColumn, gbc.apply {
        fill = GridBagConstraints.HORIZONTAL
        gridx = 1
        weightx = 1.0
      })
    }

    this.panel.add(panel, BorderLayout.CENTER)
  }
}
