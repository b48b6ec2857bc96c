/*
 * Shows a chart of one data frame in a splitter, with the chart taking 65% of the width beside its
 * series settings panel. The panel holds the settings: chartSettings is read from it at
 * construction and again on each onChange. Each time, showSettings rebuilds the chart from
 * scratch. addToolbar later puts the toolbar into the same ToolbarPane that holds the splitter.
 */
package com.intellij.bigdatatools.visualization.inlays.pages

import com.intellij.bigdatatools.visualization.charts.analyser.SeriesSuggester
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent
import com.intellij.bigdatatools.visualization.charts.core.grids.Grid
import com.intellij.bigdatatools.visualization.charts.core.legends.Legend
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.inlays.components.ToolbarPane
import com.intellij.openapi.project.Project
import com.intellij.ui.OnePixelSplitter
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import java.awt.BorderLayout

/**
 * A chart of a data frame beside its settings panel; each change in the panel redraws the chart.
 * Empty settings start from the first series SeriesSuggester offers.
 */
class InlayChartPage(project: Project, private val dataFrame: DataFrame, settings: ChartSettings) : InlayStandalonePage(project) {
  private val toolbarPane = ToolbarPane()
  val chart = Chart()
  /**
   * Empty settings are replaced by at most one suggested series, because take(1) of an empty
   * suggestion list leaves the series list empty.
   */
  val settingsPanel = SeriesSettingsPanel(
    dataFrame, if (settings.isEmpty()) settings.copy(seriesSettings = SeriesSuggester.getSuggestions(dataFrame).take(1)) else settings)

  var chartSettings: ChartSettings = settingsPanel.getSettings()
    private set

  init {
    // The listener is attached before the first draw, so every change made in the panel from here
    // on redraws the chart.
    settingsPanel.onChange = { showSettings(settingsPanel.getSettings()) }
    showSettings(chartSettings)

    val splitter = OnePixelSplitter(false, 0.65f)
    splitter.firstComponent = chart
    splitter.secondComponent = settingsPanel
    add(toolbarPane, BorderLayout.CENTER)
    toolbarPane.setCentralComponent(splitter)
  }

  /**
   * Axes, series and overlays are cleared first because each series setting's apply adds to the
   * chart. Without this, every change would stack new series on top of the old ones.
   */
  private fun showSettings(settings: ChartSettings) {
    chartSettings = settings
    chart.clearAxes()
    chart.clearSeries()
    chart.clearOverlays()
    chart.axesSettings = settings.axesSettings
    settings.seriesSettings.forEach { it.apply(chart, dataFrame) }
    // The grid and legend are made after the series are applied, because they read the axes and
    // series those calls just created.
    chart.grid = Grid().apply { axes = chart.axes }
    chart.legend = Legend(ChartComponent.Position.RIGHT).apply { chart.series.forEach { addSeries(it) } }
    chart.setDirty()
    chart.repaint()
  }

  override fun getTitle(): String = "Chart"

  override fun getPreferredHeight(): Int = 300

  override fun getCollapsedDescription(): String = "Chart: ${chartSettings.seriesSettings.joinToString { it.name }}"

  override fun addToolbar() {
    toolbarPane.setToolbarComponent(createToolbar())
  }

  override fun dispose() {
    settingsPanel.dispose()
  }
}
