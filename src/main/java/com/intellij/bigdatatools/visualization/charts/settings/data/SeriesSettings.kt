/*
 * Forms the base for every series setting: subclasses draw themselves with apply and save with
 * toJson, and the companion rebuilds a concrete subclass from a "type" string. Protected helpers
 * prepare data by grouping or sorting a frame by one column's modifier and then aggregating
 * another column over it. They also find or build axes in a fixed order: an axis at the same
 * position that already lists the column(s), then merging into a non-categories axis when the
 * chart's axesSettings allow merging there, and otherwise a new axis added to the chart. A reused
 * or merged axis has its initial range widened to cover the new columns, and its range is reset to
 * that.
 */
package com.intellij.bigdatatools.visualization.charts.settings.data

import com.google.gson.JsonObject
import com.intellij.bigdatatools.visualization.charts.core.Chart
import com.intellij.bigdatatools.visualization.charts.core.ChartComponent.Position
import com.intellij.bigdatatools.visualization.charts.core.axes.Axis
import com.intellij.bigdatatools.visualization.charts.core.axes.CategoriesAxis
import com.intellij.bigdatatools.visualization.charts.core.axes.MarkerAxis
import com.intellij.bigdatatools.visualization.charts.core.axes.NumericAxis
import com.intellij.bigdatatools.visualization.charts.core.titles.AxisTitle
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.bigdatatools.data.dataframe.DataFrame
import com.jetbrains.bigdatatools.data.dataframe.DataFrameImpl
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Count
import com.jetbrains.bigdatatools.data.dataframe.aggregation.First
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Last
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Mad
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Max
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Mean
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Median
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Min
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Prod
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Std
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Sum
import com.jetbrains.bigdatatools.data.dataframe.aggregation.Var
import com.jetbrains.bigdatatools.data.dataframe.columns.ArrayColumn
import com.jetbrains.bigdatatools.data.dataframe.columns.Column

import java.lang.invoke.MethodHandles
import kotlin.math.max
import kotlin.math.min

@Suppress("UNCHECKED_CAST")
abstract class SeriesSettings {
  abstract val name: String

  abstract fun apply(chart: Chart, dataFrame: DataFrame)

  /**
   * GroupAndSort sorts a new DataFrameImpl built over a copy of the column list before grouping.
   * Any other modifier returns the frame as it is.
   */
  protected fun getGroupedDataFrame(column: ColumnSettings, dataFrame: DataFrame) =
    when (column.modifier) {
      ColumnModifier.Group -> dataFrame.groupBy(column.columnId)
      ColumnModifier.GroupAndSort -> DataFrameImpl(ArrayList(dataFrame.columns)).apply { sortBy(column.columnId) }.groupBy(column.columnId)
      else -> dataFrame
    }

  /**
   * Each aggregation modifier maps to the aggregation object of the same name. Any other modifier,
   * Group included, returns the column unchanged and cast to Column<Any>.
   */
  protected fun getAggregatedColumn(y: ColumnSettings, df: DataFrame): Column<Any> =
    when (y.modifier) {
      ColumnModifier.Sum -> Sum.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Prod -> Prod.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Count -> Count.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Mean -> Mean.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Var -> Var.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Median -> Median.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Mad -> Mad.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Std -> Std.process(df[y.columnId]).cast<Any>()
      ColumnModifier.First -> First.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Last -> Last.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Min -> Min.process(df[y.columnId]).cast<Any>()
      ColumnModifier.Max -> Max.process(df[y.columnId]).cast<Any>()
      else -> df[y.columnId].cast()
    }

  /**
   * Left and right axes get titles rotated by opposite signs; top and bottom titles are not
   * rotated.
   */
  private fun getTitleRotationByPosition(position: Position): Double {
    return when (position) {
      Position.LEFT -> -90.0
      Position.RIGHT -> 90.0
      else -> 0.0
    }
  }

  /**
   * An axis is reused only if it lists every given column. A new axis is always a NumericAxis
   * titled from columns[0], so at least one column is expected.
   */
  protected fun getOrCreateAxis(
    position: Position,
    chart: Chart,
    vararg columns: Column<out Number>
  ): Axis {
    chart.axes.firstOrNull { axis ->
      axis.position == position && columns.all { column -> column.name in axis.columnNames }
    }?.let { axis ->
      updateAxisRange(axis, columns)
      return axis
    }

    mergeAxesIfPossible(position, chart, columns)?.let { return it }

    val titleRotation = getTitleRotationByPosition(position)
    val axis = NumericAxis(position, columns, AxisTitle(columns[0].name, titleRotation))
    chart.addAxis(axis)
    return axis
  }

  /**
   * Merging requires the chart setting for this position and numerical columns only. It takes the
   * first non-categories axis at the position and adds column names it lacks without duplicates.
   * The title becomes the joined list, for example "price, cost". It returns null when merging is
   * off, a column is not numerical, or no such axis exists.
   */
  private fun mergeAxesIfPossible(position: Position, chart: Chart, columns: Array<out Column<*>>): Axis? {
    if (chart.axesSettings.shouldMerge(position)) {
      if (columns.any { !it.isNumerical })
        return null

      val axis = chart.axes.firstOrNull { it.position == position && !it.isCategories }
      if (axis != null) {
        updateAxisRange(axis, columns)
        columns.forEach { column ->
          if (column.name !in axis.columnNames) {
            axis.columnNames.add(column.name)
          }
        }
        axis.title?.text = axis.columnNames.joinToString(", ")
        return axis
      }
    }
    return null
  }

  /**
   * The range only grows: an initial range of 0..10 and a column range of 5..20 give 0..20.
   */
  private fun updateAxisRange(result: Axis, columns: Array<out Column<*>>) {
    columns.forEach { column ->
      result.initialRange = min(result.initialRange.start.toDouble(), column.range.start.toDouble()) ..
                            max(result.initialRange.endInclusive.toDouble(), column.range.endInclusive.toDouble())
    }
    result.range = result.initialRange
  }

  /**
   * Reuse matches by column name alone, whatever kind the axis is. For a new axis, forceCategories
   * wins; otherwise forceNumeric or a numerical column gives a NumericAxis, with array columns
   * going through the ArrayColumn constructor; anything else gives a MarkerAxis.
   */
  protected fun getOrCreateAxis(
    position: Position,
    chart: Chart,
    column: Column<*>,
    forceCategories: Boolean = false,
    forceNumeric: Boolean = false
  ): Axis {
    val axis = chart.axes.firstOrNull { axis -> axis.position == position && column.name in axis.columnNames }
    if (axis != null) {
      updateAxisRange(axis, arrayOf(column))
      return axis
    }

    mergeAxesIfPossible(position, chart, arrayOf(column))?.let { return it }

    val titleRotation = getTitleRotationByPosition(position)
    val newAxis = if (forceCategories) {
        CategoriesAxis(position, column, AxisTitle(column.name, titleRotation))
      }
      else {
        if (forceNumeric || column.isNumerical) {
          if (column.type.isArray)
            NumericAxis(position, column as ArrayColumn<Number>, AxisTitle(column.name, titleRotation))
          else
            NumericAxis(position, column, AxisTitle(column.name, titleRotation))
        }
        else {
          MarkerAxis(position, column, AxisTitle(column.name, titleRotation))
        }
      }
    chart.addAxis(newAxis)
    return newAxis
  }

  abstract fun toJson(): JsonObject

  companion object {
    /**
     * The JSON must carry a "type" string. An unknown type logs an error and yields null.
     */
    fun fromJson(json: JsonObject): SeriesSettings? {
      return when (json["type"].asString) {
        "Scatter" -> ScatterSeriesSettings(json)
        "Bar" -> BarSeriesSettings(json)
        "Pie" -> PieSeriesSettings(json)
        "Area" -> AreaSeriesSettings(json)
        "Line" -> LineSeriesSettings(json)
        "Stock" -> StockSeriesSettings(json)
        "AreaRange" -> AreaRangeSeriesSettings(json)
        "Bubble" -> BubbleSeriesSettings(json)
        "Heatmap" -> HeatmapSeriesSettings(json)
        else -> {
          logger.error("Unsupported series type $json")
          null
        }
      }
    }

    /**
     * Gives a setting of the named type built with its default constructor; an unknown type logs
     * an error and yields null.
     */
    fun fromType(type: String): SeriesSettings? =
      when (type) {
        "Scatter" -> ScatterSeriesSettings()
        "Bar" -> BarSeriesSettings()
        "Pie" -> PieSeriesSettings()
        "Area" -> AreaSeriesSettings()
        "Line" -> LineSeriesSettings()
        "Stock" -> StockSeriesSettings()
        "AreaRange" -> AreaRangeSeriesSettings()
        "Bubble" -> BubbleSeriesSettings()
        "Heatmap" -> HeatmapSeriesSettings()
        else -> {
          logger.error("Unsupported series type $type")
          null
        }
      }

    /**
     * Returns true only when the frame has every given column id; with no columns it returns true.
     */
    fun dataFrameHasAllColumns(dataFrame: DataFrame, vararg columns: ColumnSettings): Boolean =
      columns.any { column -> !dataFrame.has(column.columnId) }.not()

    /**
     * One Logger serves every subclass, named from the lookup class of this declaration.
     */
    val logger: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }
}
