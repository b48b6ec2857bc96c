// Stand-in for an SSH host (Apache MINA sshd on 127.0.0.1): password login, commands run by /bin/sh in the served folder, SFTP rooted at that folder.
package ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * {@code SshStandInServer [port=2222] [folder=.] [user=spark] [password=spark]}: serves the folder until killed.
 * Tests call {@link #start} (port 0 picks a free one) and stop the returned server.
 */
public final class SshStandInServer {
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 2222;
    Path folder = Paths.get(args.length > 1 ? args[1] : ".").toAbsolutePath().normalize();
    String user = args.length > 2 ? args[2] : "spark";
    String password = args.length > 3 ? args[3] : "spark";
    SshServer server = start(port, folder, user, password);
    System.out.println("SSH server on 127.0.0.1:" + server.getPort() + ", folder " + folder + ", user " + user);
    Thread.currentThread().join();
  }

  public static SshServer start(int port, Path folder, String user, String password) throws IOException {
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(port);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
    server.setFileSystemFactory(new VirtualFileSystemFactory(folder));
    server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
    server.setCommandFactory((channel, command) -> new ShellCommand(command, folder));
    server.start();
    return server;
  }

  /** Runs one command line with /bin/sh -c in the folder, its output and exit code going back over the channel. */
  static final class ShellCommand implements Command {
    private final String command;
    private final Path folder;
    private InputStream in;
    private OutputStream out;
    private OutputStream err;
    private ExitCallback exit;
    private Process process;

    ShellCommand(String command, Path folder) {
      this.command = command;
      this.folder = folder;
    }

    public void setInputStream(InputStream in) { this.in = in; }

    public void setOutputStream(OutputStream out) { this.out = out; }

    public void setErrorStream(OutputStream err) { this.err = err; }

    public void setExitCallback(ExitCallback exit) { this.exit = exit; }

    public void start(ChannelSession channel, Environment env) throws IOException {
      // Each command runs under /bin/sh in the served folder, with no terminal or login
      // environment, while a real SSH host uses the account's own shell from its home directory.
      process = new ProcessBuilder("/bin/sh", "-c", command).directory(folder.toFile()).start();
      // Closing standard input gives the command end of file at once, while a real session passes
      // the client's input through.
      process.getOutputStream().close();
      Thread o = copy(process.getInputStream(), out);
      Thread e = copy(process.getErrorStream(), err);
      Thread waiter = new Thread(() -> {
        int code;
        try {
          code = process.waitFor();
          o.join();
          e.join();
        } catch (InterruptedException ex) {
          code = -1;
        }
        exit.onExit(code);
      }, "ssh command " + command);
      waiter.setDaemon(true);
      waiter.start();
    }

    private static Thread copy(InputStream from, OutputStream to) {
      Thread t = new Thread(() -> {
        byte[] buf = new byte[8192];
        try {
          for (int n; (n = from.read(buf)) > 0; ) {
            to.write(buf, 0, n);
            to.flush();
          }
        } catch (IOException ignored) {
        }
      });
      t.setDaemon(true);
      t.start();
      return t;
    }

    public void destroy(ChannelSession channel) {
      if (process != null) process.destroy();
    }
  }
}
