// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.project;

import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final List<Project> open = new ArrayList<>();

  public static ProjectManager getInstance() { return INSTANCE; }

  public Project[] getOpenProjects() { synchronized (open) { return open.toArray(new Project[0]); } }

  /**
   * First open project or null, unlike the platform's separate default project.
   */
  public Project getDefaultProject() { Project[] p = getOpenProjects(); return p.length > 0 ? p[0] : null; }

  public void projectOpened(Project p) { synchronized (open) { open.add(p); } }

  public void projectClosed(Project p) { synchronized (open) { open.remove(p); } }
}
