// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.project.Project;

/** Something files are deployed to: here a server. */
public class Deployable {
  private final WebServerConfig server;

  protected Deployable(WebServerConfig server) { this.server = server; }

  public static Deployable create(WebServerConfig server, Project project) { return new Deployable(server); }

  public WebServerConfig getServer() { return server; }
}
