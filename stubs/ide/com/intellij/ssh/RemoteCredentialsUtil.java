// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

import com.intellij.execution.configurations.GeneralCommandLine;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;

public final class RemoteCredentialsUtil {
  public static SshProcessBuilder processBuilder(ConnectionBuilder connection, GeneralCommandLine commandLine) {
    return new SshProcessBuilder(connection, commandLine.getCommandLineString());
  }

  /** Runs one command line on the host (in the login folder). */
  public static final class SshProcessBuilder {
    private final ConnectionBuilder connection;
    private final String command;
    private boolean pty;

    SshProcessBuilder(ConnectionBuilder connection, String command) {
      this.connection = connection;
      this.command = command;
    }

    /**
     * The flag is ignored, so the command always runs in the login folder; the platform's builder
     * can change to the command line's working directory first.
     */
    public SshProcessBuilder withChangeDir(boolean changeDir) { return this; }

    public SshProcessBuilder withAllocatePty(boolean allocatePty) {
      pty = allocatePty;
      return this;
    }

    public Process start() throws SshTransportException {
      SSHClient client = connection.connect();
      try {
        Session session = client.startSession();
        if (pty) session.allocateDefaultPTY();
        return new SshProcess(client, session.exec(command));
      } catch (IOException e) {
        try { client.close(); } catch (IOException ignored) { }
        throw new SshTransportException("Cannot run the command over SSH: " + e.getMessage(), e);
      }
    }
  }

  /** A remote command seen as a Process; destroy closes the connection. */
  private static final class SshProcess extends Process {
    private final SSHClient client;
    private final Session.Command command;

    SshProcess(SSHClient client, Session.Command command) {
      this.client = client;
      this.command = command;
    }

    public OutputStream getOutputStream() { return command.getOutputStream(); }

    public InputStream getInputStream() { return command.getInputStream(); }

    public InputStream getErrorStream() { return command.getErrorStream(); }

    public int waitFor() {
      try {
        command.join();
      } catch (IOException ignored) {
      }
      return exitValue();
    }

    public int exitValue() {
      if (command.isOpen()) throw new IllegalThreadStateException("running");
      Integer status = command.getExitStatus();
      return status == null ? -1 : status;
    }

    public boolean isAlive() { return command.isOpen(); }

    public void destroy() {
      try { command.close(); } catch (IOException ignored) { }
      try { client.close(); } catch (IOException ignored) { }
    }
  }
}
