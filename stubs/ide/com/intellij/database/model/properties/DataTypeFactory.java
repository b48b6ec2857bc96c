// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.model.properties;

public class DataTypeFactory {
  public static DataType of(String typeName) { return new DataType(typeName); }
}
