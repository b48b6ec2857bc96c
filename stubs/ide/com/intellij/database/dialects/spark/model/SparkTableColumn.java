// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.properties.DataType;

public class SparkTableColumn {
  private final String name;
  private DataType dataType;

  public SparkTableColumn(String name) { this.name = name; }

  public String getName() { return name; }
  public DataType getDataType() { return dataType; }
  public void setDataType(DataType dataType) { this.dataType = dataType; }
}
