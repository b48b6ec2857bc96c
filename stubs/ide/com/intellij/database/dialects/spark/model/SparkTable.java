// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.families.ModNamingFamily;

public class SparkTable {
  private final String name;
  private final ModNamingFamily<SparkTableColumn> columns = new ModNamingFamily<>(SparkTableColumn::new, SparkTableColumn::getName);

  public SparkTable(String name) { this.name = name; }

  public String getName() { return name; }
  public ModNamingFamily<SparkTableColumn> getColumns() { return columns; }
}
