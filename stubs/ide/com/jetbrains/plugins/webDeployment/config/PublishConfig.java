// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/** The project's deployment options and each server's path mappings (kept in memory). */
public class PublishConfig {
  private static final Map<Project, PublishConfig> INSTANCES = new WeakHashMap<>();
  private final Map<String, List<DeploymentPathMapping>> mappings = new ConcurrentHashMap<>();
  public boolean preserveTimestamps = true;
  public boolean deleteMissingItems;
  public boolean createEmptyDirectories;
  public boolean promptOnLocalOverwrite;
  public boolean stopOnFirstError;
  public boolean overwriteAll;
  public TraceLevel traceLevel = TraceLevel.GENERAL;

  public enum TraceLevel { BRIEF, GENERAL, DETAILS }

  public static synchronized PublishConfig getInstance(Project project) { return INSTANCES.computeIfAbsent(project, p -> new PublishConfig()); }

  public void setDefaultGroupOrServerName(String name) { }

  public List<DeploymentPathMapping> getPathMappings(String serverId) { return mappings.getOrDefault(serverId, new ArrayList<>()); }

  public void setPathMappings(String serverId, List<DeploymentPathMapping> list) { mappings.put(serverId, new ArrayList<>(list)); }
}
