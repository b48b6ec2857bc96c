/*
 * Builds the chart-settings editor: a top area with an add-series control and a draggable list of
 * data frame columns, a scrolling stack of per-series panels, and merge-axes checkboxes attached
 * at the bottom once two or more series exist. Each series panel is built from its SeriesSettings
 * subtype, and its onChange and onRemove callbacks are wired back into this panel, so edits,
 * removals and checkbox clicks all reach the single onChange callback. seriesPanelsCount tracks
 * how many series panels are present and decides when the bottom panel is attached or detached.
 * getSettings reads the child panels and checkboxes back into a new ChartSettings.
 */
package com.intellij.bigdatatools.visualization.charts.settings

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.AreaSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BarSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.BubbleSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.HeatmapSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.LineSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.PieSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.ScatterSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.SeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.data.StockSeriesSettings
import com.intellij.bigdatatools.visualization.charts.settings.series.AreaRangeSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.AreaSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.BarSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.BaseSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.BubbleSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.HeatmapSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.LineSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.PieSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.ScatterSeriesPanel
import com.intellij.bigdatatools.visualization.charts.settings.series.StockSeriesPanel
import com.intellij.openapi.Disposable
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.DropMode
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.ListSelectionModel
import kotlin.math.min

/**
 * Disposable so that disposing this panel also disposes the series panels still in the stack.
 */
class SeriesSettingsPanel(val dataFrame: DataFrame, chartSettings: ChartSettings) : JPanel(BorderLayout(15, 15)), Disposable {
  private val panel = JPanel()
  private val mergeXAxesCheckBox = JCheckBox()
  private val mergeYAxesCheckBox = JCheckBox()

  /**
   * Number of series panels currently in panel, not counting the spacers. Reaching two attaches
   * the bottom panel and dropping back to one detaches it.
   */
  private var seriesPanelsCount = 0
  /**
   * Built on the first attach and then kept, so the merge checkboxes keep their state while the
   * bottom panel is hidden and shown again.
   */
  private var bottomPanel: JPanel? = null

  init {
    border = JBUI.Borders.empty(10)

    // The checkboxes are seeded from the incoming axes settings even while hidden, and getSettings
    // reads them whether or not the bottom panel is showing.
    mergeXAxesCheckBox.isSelected = chartSettings.axesSettings.mergeXAxes
    mergeXAxesCheckBox.addActionListener { onChange?.invoke() }

    mergeYAxesCheckBox.isSelected = chartSettings.axesSettings.mergeYAxes
    mergeYAxesCheckBox.addActionListener { onChange?.invoke() }

    add(createTopPanel(dataFrame), BorderLayout.PAGE_START)

    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    panel.border = JBUI.Borders.empty()

    // Existing series take the same path as series the user adds, so starting with two or more
    // series also attaches the bottom panel.
    for (settings in chartSettings.seriesSettings) {
      addSeriesPanel(settings)
    }

    val scroll = JBScrollPane(panel)
    scroll.border = JBUI.Borders.empty()
    add(scroll, BorderLayout.CENTER)
  }

  /**
   * Only BaseSeriesPanel children are disposed and spacers are skipped. Panels removed earlier
   * were already disposed by their own onRemove callback.
   */
  override fun dispose() {
    panel.components.forEach {
      if (it is BaseSeriesPanel) it.dispose()
    }
  }

  /**
   * Listeners read this field when they fire, so a callback assigned after construction still gets
   * events from the panels created in init.
   */
  var onChange: (() -> Unit)? = null

  /**
   * The spacer added right after the series panel must be removed with it, or gaps would build up
   * in the stack. onChange fires before the count and the bottom panel are updated.
   */
  private fun removeSeriesPanel(baseSeriesPanel: BaseSeriesPanel, rigidArea: Component) {
    panel.remove(baseSeriesPanel)
    panel.remove(rigidArea)
    panel.revalidate()
    panel.repaint()
    onChange?.invoke()

    // Only the step from two to one hides the bottom panel. For example, going from three to two
    // keeps it, and going from one to zero leaves it hidden.
    seriesPanelsCount--
    if (seriesPanelsCount == 1) {
      removeBottomPanel()
      revalidate()
      repaint()
    }
  }

  private fun addSeriesPanel(settings: SeriesSettings) {
    // Maps each settings subclass to its editor panel. Any other SeriesSettings subtype throws, so
    // a new series type needs its own branch here.
    val singleSeriesPanel = when (settings) {
      is LineSeriesSettings -> LineSeriesPanel(dataFrame, settings)
      is BarSeriesSettings -> BarSeriesPanel(dataFrame, settings)
      is AreaRangeSeriesSettings -> AreaRangeSeriesPanel(dataFrame, settings)
      is PieSeriesSettings -> PieSeriesPanel(dataFrame, settings)
      is ScatterSeriesSettings -> ScatterSeriesPanel(dataFrame, settings)
      is StockSeriesSettings -> StockSeriesPanel(dataFrame, settings)
      is BubbleSeriesSettings -> BubbleSeriesPanel(dataFrame, settings)
      is AreaSeriesSettings -> AreaSeriesPanel(dataFrame, settings)
      is HeatmapSeriesSettings -> HeatmapSeriesPanel(dataFrame, settings)
      else -> throw NotImplementedError("Unsupported setting type")
    }

    singleSeriesPanel.onChange = { onChange?.invoke() }
    panel.add(singleSeriesPanel)

    // Fixed 15-unit vertical gap below each series panel. The onRemove closure captures this exact
    // spacer, so a removal takes out the matching gap.
    val rigidArea = Box.createRigidArea(JBUI.size(0, 15))
    panel.add(rigidArea)

    // The panel is taken out of the layout first and disposed after that, so it is never disposed
    // while it is still shown.
    singleSeriesPanel.onRemove = {
      removeSeriesPanel(singleSeriesPanel, rigidArea)
      singleSeriesPanel.dispose()
    }

    panel.revalidate()
    panel.repaint()

    // The axes merge options only make sense with at least two series
    seriesPanelsCount++
    if (seriesPanelsCount == 2) {
      addBottomPanel()
      revalidate()
      repaint()
    }
  }

  /**
   * Only detaches the panel. The built panel stays in bottomPanel so it can be reused.
   */
  private fun removeBottomPanel() {
    bottomPanel?.let { remove(it) }
  }

  private fun addBottomPanel() {
    // Grid layout: row 0 is a spacer spanning both columns, and rows 1 and 2 each hold a label in
    // column 0 and a checkbox in column 1 that takes the extra width.
    if (bottomPanel == null) {
      bottomPanel = JPanel(GridBagLayout()).also {
        val c = GridBagConstraints()
        c.anchor = GridBagConstraints.LINE_START

        val rigidArea = Box.createRigidArea(JBUI.size(0, 5))
        c.fill = GridBagConstraints.HORIZONTAL
        c.weightx = 1.0
        c.gridwidth = 2
        it.add(rigidArea, c)

        val mergeXLabel = JLabel("Merge numeric x-axes:")
        c.fill = GridBagConstraints.NONE
        c.weightx = 0.0
        c.gridy = 1
        c.gridwidth = 1
        it.add(mergeXLabel, c)

        c.fill = GridBagConstraints.HORIZONTAL
        c.gridx = 1
        c.weightx = 1.0
        it.add(mergeXAxesCheckBox, c)

        val mergeYLabel = JLabel("Merge numeric y-axes:")
        c.fill = GridBagConstraints.NONE
        c.gridx = 0
        c.gridy = 2
        c.weightx = 0.0
        it.add(mergeYLabel, c)

        c.fill = GridBagConstraints.HORIZONTAL
        c.gridx = 1
        c.weightx = 1.0
        it.add(mergeYAxesCheckBox, c)

        it.border = IdeBorderFactory.createBorder(2)
      }
    }
    // Adding under PAGE_END replaces whatever component held that BorderLayout slot.
    add(bottomPanel!!, BorderLayout.PAGE_END)
  }

  private fun createTopPanel(dataFrame: DataFrame): JPanel {
    val res = JPanel().also {
      it.layout = BoxLayout(it, BoxLayout.Y_AXIS)
    }

    // If fromType returns null for the clicked type, the click is ignored. Otherwise a series
    // panel is built from the returned settings and added.
    val addSeriesPanel = AddSeriesPanel().apply {
      onClick = {
        SeriesSettings.fromType(it)?.let { newSeriesType -> addSeriesPanel(newSeriesType) }
      }
    }
    res.add(addSeriesPanel)

    // Each column becomes a ColumnId holding its name and its position in the data frame, so the
    // third column gets index 2.
    val columnsListModel = DefaultListModel<ColumnId>()
    for ((ind, column) in dataFrame.columns.withIndex()) {
      columnsListModel.addElement(ColumnId(column.name, ind))
    }
    val list = JBList(columnsListModel)
    // With HORIZONTAL_WRAP, a visibleRowCount of -1 lets Swing fit as many cells per row as the
    // width allows.
    list.layoutOrientation = JList.HORIZONTAL_WRAP
    list.selectionMode = ListSelectionModel.SINGLE_SELECTION
    list.visibleRowCount = -1
    list.cellRenderer = object : DefaultListCellRenderer() {
      val labelBorder = JBUI.Borders.empty(5)
      override fun getListCellRendererComponent(list: JList<*>, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): JComponent {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)

        text = value.toString()
        border = labelBorder
        return this
      }
    }
    // Dragging a column exports it through ValueExportTransferHandler. Single selection means each
    // drag carries exactly one column.
    list.transferHandler = ValueExportTransferHandler()
    list.dropMode = DropMode.ON
    list.dragEnabled = true

    val columnsList = JBScrollPane(list)
    // Caps the preferred height at 60 scaled pixels and keeps the width. A shorter list keeps its
    // own height, and a longer one scrolls.
    columnsList.preferredSize = Dimension(columnsList.preferredSize.width, min(columnsList.preferredSize.height, JBUIScale.scale(60)))

    res.add(JLabel("Available axes:"))
    res.add(columnsList)

    return res
  }

  fun getSettings(): ChartSettings {
    val seriesSettings = mutableListOf<SeriesSettings>()
    // Series settings are returned in on-screen order, with the spacers skipped.
    panel.components.forEach {
      if (it is BaseSeriesPanel)
        seriesSettings += it.getSeriesSettings()
    }
    val axesSettings = AxesSettings(mergeXAxesCheckBox.isSelected, mergeYAxesCheckBox.isSelected)
    return ChartSettings(axesSettings, seriesSettings)
  }
}
