// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A project's data sources, in memory. */
public class LocalDataSourceManager {
  private static final Map<Project, LocalDataSourceManager> INSTANCES = new WeakHashMap<>();
  private final List<LocalDataSource> dataSources = new ArrayList<>();

  public static synchronized LocalDataSourceManager getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, p -> new LocalDataSourceManager());
  }

  public synchronized List<LocalDataSource> getDataSources() { return new ArrayList<>(dataSources); }
  public synchronized void addDataSource(LocalDataSource dataSource) { dataSources.add(dataSource); }
  public synchronized void removeDataSource(LocalDataSource dataSource) { dataSources.remove(dataSource); }
}
