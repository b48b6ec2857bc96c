/*
 * Holds one shared set of chart drawing parameters: colors, fonts and pixel sizes scaled by
 * JBUIScale. Colors, fonts, tick length and text offset come from the ChartsConfig settings
 * through loadFromSettings. That method runs once at construction and again on each look-and-feel
 * change, so the lateinit fields are set before any reader sees them. The plot palette also comes
 * from settings, and getColor extends it with random colors on demand.
 */
package com.intellij.bigdatatools.visualization.charts.core.style

import com.intellij.bigdatatools.visualization.charts.style.ChartConfig
import com.intellij.bigdatatools.visualization.charts.style.ChartsConfig
import com.intellij.ide.ui.LafManager
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.Color
import java.awt.Font
import java.util.Random

class ChartStyle {
  companion object {
    /**
     * Created on first access; construction reads the settings and registers the look-and-feel
     * listener.
     */
    val instance by lazy { ChartStyle() }
    /**
     * Belongs to the companion, so generated colors from every instance draw on one random
     * sequence.
     */
    private val random = Random()
  }

  lateinit var background: Color

  lateinit var axisColor: Color
  lateinit var axisFont: Font
  lateinit var axisFontColor: Color

  val axisCategoriesTickSize = JBUIScale.scale(10)

  /**
   * This scaled default is replaced by settings.axesTickLength as soon as init runs.
   */
  @Suppress("LeakingThis")
  var axisTickSize = JBUIScale.scale(5)

  val axisTickCount = 10

  @Suppress("LeakingThis")
  var axisTextOffset = JBUIScale.scale(10)

  lateinit var gridColor: Color

  lateinit var legendFont: Font
  val legendHSpacing = JBUIScale.scale(10)
  val legendVSpacing = JBUIScale.scale(10)
  val legendMarkSize = JBUIScale.scale(16)

  lateinit var labelColor: Color
  lateinit var labelFont: Font
  lateinit var labelFontColor: Color
  val labelTriangleHeight = JBUIScale.scale(20)
  val labelTriangleWidth = JBUIScale.scale(17)

  val labelOffset = JBUIScale.scale(15)
  val labelTextOffset = JBUIScale.scale(10)


  lateinit var axisTitleFontColor: Color
  lateinit var axisTitleFont: Font

  lateinit var chartTitleFontColor: Color
  lateinit var chartTitleFont: Font

  val scatterPointSize = 8
  val scatterPointHalfSize = scatterPointSize / 2

  val lineSeriesThickness = 2.0f

  val areaRangeOuterCircleSize = JBUIScale.scale(20)
  val areaRangeOuterCircleHalfSize = areaRangeOuterCircleSize / 2
  val areaRangeInnerCircleSize = JBUIScale.scale(14)
  val areaRangeInnerCircleHalfSize = areaRangeInnerCircleSize / 2


  private val plotColors = mutableListOf<Color>()

  // Colors missing for an index are generated randomly; a negative index yields black.
  fun getColor(index: Int): Color {
    // Example: with 3 stored colors, index 5 appends random colors for indices 3, 4 and 5 and
    // returns the one for 5. Later calls with those indices return the same stored colors.
    if (index !in 0 until plotColors.size) {
      var color: Color = Color.BLACK
      for (i in plotColors.size..index) {
        color = Color(random.nextInt(256), random.nextInt(256), random.nextInt(256))
        plotColors.add(color)
      }
      return color
    }
    return plotColors[index]
  }

  /**
   * Sits after all the property initializers, so plotColors already exists when loadFromSettings
   * clears it.
   */
  init {
    loadFromSettings(ChartsConfig.getInstance().settings)
    LafManager.getInstance().addLafManagerListener(object : LafManagerListener {
      override fun lookAndFeelChanged(lafManager: LafManager) {
        loadFromSettings(ChartsConfig.getInstance().settings)
      }
    })
  }

  fun loadFromSettings(settings: ChartConfig) {
    background = Color(settings.backgroundColor)

    axisColor = Color(settings.axesColor)
    // Only the size of the configured font is used; the family comes from JBUI's label font.
    axisFont = JBUI.Fonts.label(settings.axesFont.size)
    axisFontColor = Color(settings.axesFont.color)
    axisTickSize = settings.axesTickLength
    axisTextOffset = settings.axesTextOffset

    gridColor = Color(settings.gridColor)

    legendFont = JBUI.Fonts.label(settings.legendFont.size)

    labelColor = Color(settings.hintBackColor)
    labelFont = JBUI.Fonts.label(settings.hintFont.size)
    labelFontColor = Color(settings.hintFont.color)

    axisTitleFontColor = Color(settings.axesTitleFont.color)
    axisTitleFont = JBUI.Fonts.label(settings.axesTitleFont.size)

    chartTitleFontColor = Color(settings.chartTitleFont.color)
    chartTitleFont = JBUI.Fonts.label(settings.chartTitleFont.size)

    // Replacing the list drops any earlier random colors, so indices past the configured palette
    // get new colors after a reload.
    plotColors.clear()
    plotColors.addAll(settings.plotColors.map { Color(it) })
  }


}
