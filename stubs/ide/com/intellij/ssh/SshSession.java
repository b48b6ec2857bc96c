// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

/** Who is logged in where. */
public interface SshSession {
  String getUserName();

  String getHost();

  int getPort();

  /** Disconnects. */
  void close();
}
