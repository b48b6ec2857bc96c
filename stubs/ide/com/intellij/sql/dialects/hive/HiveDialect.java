// Stand-in for the IDE's database plugin API: only what the plug-in calls.
package com.intellij.sql.dialects.hive;

import com.intellij.lang.Language;

public final class HiveDialect extends Language {
  public static final HiveDialect INSTANCE = new HiveDialect();

  private HiveDialect() { super("Hive"); }
}
