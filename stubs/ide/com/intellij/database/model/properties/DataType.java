// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.model.properties;

public final class DataType {
  public final String typeName;

  DataType(String typeName) { this.typeName = typeName; }
}
