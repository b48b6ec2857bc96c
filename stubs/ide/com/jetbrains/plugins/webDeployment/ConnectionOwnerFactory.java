// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment;

import com.intellij.openapi.project.Project;

public final class ConnectionOwnerFactory {
  /** Who holds a transfer's connections; the stand-in opens one connection per task, so this only names the project. */
  public static Object createConnectionOwner(Project project) { return project; }
}
