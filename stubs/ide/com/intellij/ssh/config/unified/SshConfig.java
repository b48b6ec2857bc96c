// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh.config.unified;

import com.intellij.credentialStore.Credentials;

/** One SSH host with password authentication. */
public class SshConfig {
  private String id;
  private String host;
  private int port;
  private String username;
  private String password;

  public SshConfig(String id, String host, int port, String username, String password) {
    this.id = id;
    this.host = host;
    this.port = port;
    this.username = username;
    this.password = password;
  }

  public String getId() { return id; }

  public String getHost() { return host; }

  public int getPort() { return port; }

  public String getUsername() { return username; }

  public String getPassword() { return password; }

  public String createPresentableId() { return username + "@" + host + ":" + port; }

  public Credentials copyToCredentials() { return new Credentials(username, password); }

  public String toString() { return createPresentableId(); }
}
