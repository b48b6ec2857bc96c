// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dataSource;

import com.intellij.util.ui.classpath.SimpleClasspathElement;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseDriverImpl implements DatabaseDriver {
  private final String name;
  private final String driverClass;
  private List<SimpleClasspathElement> additionalClasspathElements = new ArrayList<>();

  public DatabaseDriverImpl(String name, String driverClass) {
    this.name = name;
    this.driverClass = driverClass;
  }

  /** Where driver jars are downloaded to: jdbc-drivers under the stand-in's configuration folder. */
  public static File getDownloadPath() {
    return new File(System.getProperty("standin.config", System.getProperty("java.io.tmpdir")), "jdbc-drivers");
  }

  public String getName() { return name; }
  public String getDriverClass() { return driverClass; }
  public List<SimpleClasspathElement> getAdditionalClasspathElements() { return additionalClasspathElements; }
  public void setAdditionalClasspathElements(List<SimpleClasspathElement> elements) { additionalClasspathElements = new ArrayList<>(elements); }

  public LocalDataSource createDataSource(String name) { return new LocalDataSource(name); }
}
