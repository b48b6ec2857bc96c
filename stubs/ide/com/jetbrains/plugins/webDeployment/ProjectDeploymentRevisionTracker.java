// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.project.Project;

/** Tracks uploaded revisions; the stand-in keeps none. */
public class ProjectDeploymentRevisionTracker {
  private static final ProjectDeploymentRevisionTracker INSTANCE = new ProjectDeploymentRevisionTracker();

  public static ProjectDeploymentRevisionTracker getInstance(Project project) { return INSTANCE; }
}
