// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.ssh.config.unified.SshConfig;

/** How a server is reached: an SSH configuration. */
public class FileTransferConfig {
  public enum Origin { Default }

  private SshConfig sshConfig;

  public SshConfig getSshConfig() { return sshConfig; }

  public void setSshConfig(SshConfig sshConfig) { this.sshConfig = sshConfig; }

  public String getSshPresentableId() { return sshConfig == null ? null : sshConfig.createPresentableId(); }
}
