// Stand-in for the IDE's database plugin API: only what the plug-in calls.
package com.intellij.sql.dialects.spark;

import com.intellij.lang.Language;

public final class SparkDialect extends Language {
  public static final SparkDialect INSTANCE = new SparkDialect();

  private SparkDialect() { super("SparkSQL"); }
}
