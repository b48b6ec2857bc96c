// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dataSource;

import java.util.LinkedHashMap;
import java.util.Map;

/** The drivers, by driver class, in memory. */
public class DatabaseDriverManager {
  private static final DatabaseDriverManager INSTANCE = new DatabaseDriverManager();
  private final Map<String, DatabaseDriver> drivers = new LinkedHashMap<>();

  public static DatabaseDriverManager getInstance() { return INSTANCE; }

  public synchronized DatabaseDriver getDriver(String driverClass) { return drivers.get(driverClass); }

  public synchronized DatabaseDriver createDriver(String name, String driverClass, String template) {
    return new DatabaseDriverImpl(name, driverClass);
  }

  public synchronized void updateDriver(DatabaseDriver driver) { drivers.put(driver.getDriverClass(), driver); }
}
