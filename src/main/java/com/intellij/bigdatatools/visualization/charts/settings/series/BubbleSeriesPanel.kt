/*
 * Edits a bubble-chart series through three column combos. The X combo uses the Grouping modifier
 * type and accepts any column, while the Y and sizes combos use the Aggregation type and are
 * validated as numerical. The combos are seeded from the given BubbleSeriesSettings and laid out
 * as a label-and-combo grid inside the base panel, and getSeriesSettings reads them back.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame

import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout

import javax.swing.JLabel
import javax.swing.JPanel

class BubbleSeriesPanel(dataFrame: DataFrame,
                        settings: BubbleSeriesSettings)
  : BaseSeriesPanel(dataFrame) {

  private val xColumn = createComboBoxWithDrop(settings.x, ColumnModifierType.Grouping, true)
  private val yColumn = createComboBoxWithDrop(settings.y, ColumnModifierType.Aggregation, false)
  private val sizesColumn = createComboBoxWithDrop(settings.sizes, ColumnModifierType.Aggregation, false)

  init {
    // X lists Y and sizes as its siblings, so grouping X sets an unset Y to Max and an unset sizes
    // to Min. Y and sizes each list only X, so aggregating either one selects Group on X when X
    // has no modifier.
    addComboActionListener(xColumn, arrayOf(yColumn, sizesColumn), true)
    addComboActionListener(yColumn, arrayOf(xColumn), false)
    addComboActionListener(sizesColumn, arrayOf(xColumn), false)

    val xLabel = JLabel("X axis:")
    val yLabel = JLabel("Y axis:")
    val sizesLabel = JLabel("Sizes:")
    val component = JPanel(GridBagLayout())
    val c = GridBagConstraints()
    // Each row places a fixed-width label in grid column 0 and a combo in column 1 that takes all
    // the extra width; fill and weightx are reset before every label.
    c.anchor = GridBagConstraints.LINE_START
    c.weightx = 0.0
    component.add(xLabel, c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    component.add(xColumn, c)
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy = 1
    c.weightx = 0.0
    component.add(yLabel, c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    component.add(yColumn, c)
    c.fill = GridBagConstraints.NONE
    c.gridx = 0
    c.gridy = 2
    c.weightx = 0.0
    component.add(sizesLabel, c)
    c.fill = GridBagConstraints.HORIZONTAL
    c.gridx = 1
    c.weightx = 1.0
    component.add(sizesColumn, c)

    panel.add(component, BorderLayout.CENTER)
  }

  /**
   * A slot that is disabled or empty comes back as null in the returned settings.
   */
  override fun getSeriesSettings(): SeriesSettings =
    BubbleSeriesSettings(
      x = xColumn.textOrNull(),
      y = yColumn.textOrNull(),
      sizes = sizesColumn.textOrNull())

  override fun getTitle(): String  = "Bubble plot"
}
