/*
 * Settings panel for a bar chart, with a grouping combo box for categories, an AxesPanel of value
 * columns, and horizontal and stacked check boxes. A change to any of these controls is forwarded
 * to onChange. Category and value edits first go through fixModifiers, so that value aggregation
 * matches whether the categories are grouped. getSeriesSettings copies the current state of all
 * four controls into a new BarSeriesSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings.series

import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifier
import com.intellij.bigdatatools.visualization.charts.settings.data.ColumnModifierType
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel

class BarSeriesPanel(dataFrame: DataFrame,
                     settings: BarSeriesSettings) : BaseSeriesPanel(dataFrame) {
  private val horizontalCheckBox = JCheckBox()
  private val stackedCheckBox = JCheckBox()
  private val xColumn = createComboBoxWithDrop(settings.categories, ColumnModifierType.Grouping, true)
  private val yColumn = AxesPanel(settings.bars)

  init {
    // A category change can turn grouping on or off, so value modifiers are reconciled before
    // listeners see the change.
    xColumn.addActionListener {
      fixModifiers()
      onChange?.invoke()
    }
    yColumn.onChange = {
      fixModifiers()
      onChange?.invoke()
    }

    horizontalCheckBox.isSelected = settings.horizontal
    horizontalCheckBox.addActionListener {
      onChange?.invoke()
    }
    stackedCheckBox.isSelected = settings.stacked
    stackedCheckBox.addActionListener {
      onChange?.invoke()
    }

    val panel = JPanel(GridBagLayout())

    // Grid with labels in column 0 at their natural width and controls in column 1, stretched to
    // take all the spare width.
    val gc = GridBagConstraints().apply {
      anchor = GridBagConstraints.LINE_START
      weightx = 0.0
    }

    panel.add(JLabel("Stacked:"), gc)

    gc.fill = GridBagConstraints.HORIZONTAL
    gc.gridx = 1
    gc.weightx = 1.0
    panel.add(stackedCheckBox, gc)

    gc.fill = GridBagConstraints.NONE
    gc.gridx = 0
    gc.gridy = 1
    gc.weightx = 0.0
    panel.add(JLabel("Horizontal:"), gc)

    gc.fill = GridBagConstraints.HORIZONTAL
    gc.gridx = 1
    gc.weightx = 1.0
    panel.add(horizontalCheckBox, gc)

    gc.fill = GridBagConstraints.NONE
    gc.gridx = 0
    gc.gridy = 2
    gc.weightx = 0.0
    panel.add(JLabel("Categories:"), gc)


    gc.fill = GridBagConstraints.HORIZONTAL
    gc.gridx = 1
    gc.weightx = 1.0
    panel.add(xColumn, gc)

    gc.fill = GridBagConstraints.NONE
    gc.gridx = 0
    gc.gridy = 3
    gc.weightx = 0.0
    panel.add(JLabel("Values:"), gc)

    gc.fill = GridBagConstraints.HORIZONTAL
    gc.gridx = 1
    gc.weightx = 1.0
    panel.add(yColumn, gc)

    // this.panel is the base class's container, not the local grid that is also named panel.
    this.panel.add(panel, BorderLayout.CENTER)
  }

  /**
   * Keeps value modifiers in line with the category column. Without a category modifier, every
   * value is reset to None. With one, values still at None default to Mean, and other aggregations
   * are kept, so grouped values [None, Sum] become [Mean, Sum].
   */
  private fun fixModifiers() {
    val others = yColumn.comboBoxes
    if (xColumn.modifier == ColumnModifier.None) {
      others.forEach {
        if (it.modifier != ColumnModifier.None)
          it.modifier = ColumnModifier.None
      }
    }
    else {
      others.forEach {
        if (it.modifier == ColumnModifier.None)
          it.modifier = ColumnModifier.Mean
      }
    }
  }

  override fun getTitle() = "Bar plot"
  /**
   * Values come from AxesPanel.columns, so empty rows and duplicate rows are already dropped.
   */
  override fun getSeriesSettings(): SeriesSettings = BarSeriesSettings(horizontalCheckBox.isSelected, stackedCheckBox.isSelected,
                                                                       xColumn.textOrNull(), yColumn.columns)
}
