// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment;

import net.schmizz.sshj.sftp.SFTPClient;

/** A transfer's open connection. */
public class ExecutionContext {
  private final SFTPClient sftp;

  public ExecutionContext(SFTPClient sftp) { this.sftp = sftp; }

  public SFTPClient getSftp() { return sftp; }
}
