// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

import com.intellij.ssh.channels.SftpChannel;
import com.intellij.ssh.config.unified.SshConfig;
import java.io.IOException;
import java.util.Objects;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;

/** Opens SSH connections for a configuration (password authentication, an absent login or password sent empty; the stand-in accepts any host key). */
public class ConnectionBuilder {
  private final SshConfig config;

  public ConnectionBuilder(SshConfig config) { this.config = config; }

  public SSHClient connect() throws SshTransportException {
    SSHClient client = new SSHClient();
    client.addHostKeyVerifier(new PromiscuousVerifier());
    try {
      client.connect(config.getHost(), config.getPort());
      client.authPassword(Objects.toString(config.getUsername(), ""), Objects.toString(config.getPassword(), ""));
      return client;
    } catch (IOException e) {
      try { client.close(); } catch (IOException ignored) { }
      throw new SshTransportException("Cannot connect to " + config.createPresentableId() + ": " + e.getMessage(), e);
    }
  }

  public ExecBuilder execBuilder(String command) { return new ExecBuilder(this, command); }

  public SftpChannel openSftpChannel() throws IOException { return new SshjSftpChannel(connect(), config); }
}
