// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

/** A local path and the server path it is deployed to. */
public class DeploymentPathMapping {
  private String localPath = "";
  private String deployPath = "";

  public String getLocalPath() { return localPath; }

  public void setLocalPath(String localPath) { this.localPath = localPath; }

  public String getDeployPath() { return deployPath; }

  public void setDeployPath(String deployPath) { this.deployPath = deployPath; }
}
