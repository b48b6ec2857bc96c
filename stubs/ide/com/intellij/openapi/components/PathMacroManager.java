// Stand-in for the IDE platform API: only what the plug-in calls; the one macro is $PROJECT_DIR$.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

public class PathMacroManager {
  private final String projectDir;

  private PathMacroManager(String projectDir) { this.projectDir = projectDir; }

  public static PathMacroManager getInstance(Project project) { return new PathMacroManager(project.getBasePath()); }

  public String expandPath(String path) { return path == null || projectDir == null ? path : path.replace("$PROJECT_DIR$", projectDir); }

  public String collapsePath(String path) {
    return path == null || projectDir == null || !path.startsWith(projectDir) ? path : "$PROJECT_DIR$" + path.substring(projectDir.length());
  }
}
