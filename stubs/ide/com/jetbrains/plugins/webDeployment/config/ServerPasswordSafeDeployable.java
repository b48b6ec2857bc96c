// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.ssh.ui.unified.SshUiData;

/** A server reached with the given SSH data. */
public class ServerPasswordSafeDeployable extends Deployable {
  private final SshUiData sshData;

  public ServerPasswordSafeDeployable(WebServerConfig server, SshUiData sshData) {
    super(server);
    this.sshData = sshData;
    server.getFileTransferConfig().setSshConfig(sshData.getConfig());
  }

  public SshUiData getSshData() { return sshData; }
}
