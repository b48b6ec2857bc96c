// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.families.ModNamingFamily;

public class SparkRoot {
  private final ModNamingFamily<SparkSchema> schemas = new ModNamingFamily<>(SparkSchema::new, SparkSchema::getName);

  public ModNamingFamily<SparkSchema> getSchemas() { return schemas; }
}
