/*
 * Declares the operations that data frame implementations supply: finding columns by name, index
 * or id, testing whether a column exists, sorting by one column, and aggregating or grouping into
 * a new frame. Row and column counts are derived from getDim, so implementations need only report
 * the dimension.
 */
package com.jetbrains.bigdatatools.data.dataframe;

import com.jetbrains.bigdatatools.data.dataframe.aggregation.Aggregator;
import com.jetbrains.bigdatatools.data.dataframe.columns.Column;
import com.jetbrains.bigdatatools.data.dataframe.columns.ColumnId;
import java.awt.Dimension;
import java.util.List;

/**
 * A table of equally long columns; width is the column count, height the row count.
 */
public abstract class DataFrame {
  public abstract Dimension getDim();

  public abstract List<Column<?>> getColumns();

  /**
   * The row count is the height of getDim.
   */
  public int getRowsCount() { return getDim().height; }

  /**
   * The column count is the width of getDim.
   */
  public int getColumnsCount() { return getDim().width; }

  public abstract ColumnId getColumnId(Column<?> column);

  public abstract Column<?> get(String columnName);

  public abstract Column<?> get(int columnIndex);

  public abstract Column<?> get(ColumnId columnId);

  public abstract boolean has(String columnName);

  public abstract boolean has(ColumnId columnId);

  /**
   * Sorts ascending by passing false for sortDescending.
   */
  public void sortBy(ColumnId columnId) { sortBy(columnId, false); }

  public void sortBy(String columnName) { sortBy(columnName, false); }

  public abstract void sortBy(ColumnId columnId, boolean sortDescending);

  public abstract void sortBy(String columnName, boolean sortDescending);

  /**
   * Returns a new frame built by the given aggregators rather than a column.
   */
  public abstract DataFrame aggregate(Aggregator... aggregators);

  public abstract DataFrame groupBy(ColumnId columnId);

  public abstract DataFrame groupBy(String columnName);
}
