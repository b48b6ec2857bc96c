// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;

/** Runs one command on the host to its end; the result holds its output. */
public class ExecBuilder {
  private final ConnectionBuilder connection;
  private final String command;

  ExecBuilder(ConnectionBuilder connection, String command) {
    this.connection = connection;
    this.command = command;
  }

  public Process execute() throws IOException {
    try (SSHClient client = connection.connect(); Session session = client.startSession()) {
      Session.Command cmd = session.exec(command);
      byte[] out = cmd.getInputStream().readAllBytes();
      byte[] err = cmd.getErrorStream().readAllBytes();
      cmd.join();
      Integer status = cmd.getExitStatus();
      return new Finished(out, err, status == null ? -1 : status);
    }
  }

  private static final class Finished extends Process {
    private final byte[] out;
    private final byte[] err;
    private final int exit;

    Finished(byte[] out, byte[] err, int exit) {
      this.out = out;
      this.err = err;
      this.exit = exit;
    }

    /**
     * Writes are dropped, since the command has already finished when this object is made; the
     * platform's execute returns a running process whose output stream feeds the command's
     * standard input.
     */
    public OutputStream getOutputStream() { return OutputStream.nullOutputStream(); }

    public InputStream getInputStream() { return new ByteArrayInputStream(out); }

    public InputStream getErrorStream() { return new ByteArrayInputStream(err); }

    public int waitFor() { return exit; }

    public int exitValue() { return exit; }

    public void destroy() { }
  }
}
