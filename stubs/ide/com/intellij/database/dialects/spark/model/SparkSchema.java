// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.families.ModNamingFamily;

public class SparkSchema {
  private final String name;
  private boolean current;
  private final ModNamingFamily<SparkTable> tables = new ModNamingFamily<>(SparkTable::new, SparkTable::getName);

  public SparkSchema(String name) { this.name = name; }

  public String getName() { return name; }
  public boolean isCurrent() { return current; }
  public void setCurrent(boolean current) { this.current = current; }
  public ModNamingFamily<SparkTable> getTables() { return tables; }
}
