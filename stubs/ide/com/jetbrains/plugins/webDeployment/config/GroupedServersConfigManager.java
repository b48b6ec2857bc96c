// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The project's deployment servers (kept in memory). */
public class GroupedServersConfigManager {
  private static final Map<Project, GroupedServersConfigManager> INSTANCES = new WeakHashMap<>();
  private final List<WebServerConfig> servers = new CopyOnWriteArrayList<>();

  public static synchronized GroupedServersConfigManager getInstance(Project project) { return INSTANCES.computeIfAbsent(project, p -> new GroupedServersConfigManager()); }

  public List<WebServerConfig> getFlattenedServers() { return servers; }

  public void addServer(WebServerConfig server) { servers.add(server); }
}
