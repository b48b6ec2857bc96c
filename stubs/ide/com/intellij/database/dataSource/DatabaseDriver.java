// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dataSource;

public interface DatabaseDriver {
  String getDriverClass();
  LocalDataSource createDataSource(String name);
}
