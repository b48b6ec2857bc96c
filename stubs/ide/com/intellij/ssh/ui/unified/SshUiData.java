// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh.ui.unified;

import com.intellij.ssh.config.unified.SshConfig;

/** The connection data of an SSH configuration. */
public class SshUiData {
  private final SshConfig config;

  public SshUiData(SshConfig config) { this.config = config; }

  public SshConfig getConfig() { return config; }
}
