// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment;

import com.intellij.credentialStore.Credentials;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ssh.ConnectionBuilder;
import com.intellij.ssh.config.unified.SshConfig;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebDeploymentCredentialHelper;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.xfer.FileSystemFile;

public abstract class TransferTask {
  /** The files a task will transfer, and the problems met while listing them. */
  public static class ResultWithErrors {
    public final List<VirtualFile> files;
    public final List<String> errors = new ArrayList<>();

    public ResultWithErrors(List<VirtualFile> files) { this.files = files; }
  }

  /** Uploads the files buildOperationsList gives to the deployable's server, each to the path its mapping names. */
  public abstract static class ListBased extends TransferTask {
    private final PublishConfig config;
    private final Deployable deployable;
    private final String title;

    /**
     * Stores only config, deployable and title. The project, connection owner, upload flag,
     * progress, console and done-notification flags and the tracker are dropped, so run always
     * uploads, with no progress, console or notification, unlike the IDE's task, which acts on
     * them.
     */
    protected ListBased(Project project, Object connectionOwner, boolean upload, PublishConfig config, Deployable deployable, String title,
                        boolean showProgress, boolean showConsole, boolean doneNotification, ProjectDeploymentRevisionTracker tracker) {
      this.config = config;
      this.deployable = deployable;
      this.title = title;
    }

    protected abstract ResultWithErrors buildOperationsList(ExecutionContext context);

    /**
     * An empty body in this stub, so nothing is shown unless a subclass overrides it; the IDE's
     * task writes these lines to its console.
     */
    protected void print(String text, ConsoleViewContentType contentType) { }

    public void run(ProgressIndicator indicator) {
      WebServerConfig server = deployable.getServer();
      SshConfig ssh = server.getFileTransferConfig().getSshConfig();
      Credentials saved = WebDeploymentCredentialHelper.getCredentials(server);
      if (saved != null) ssh = new SshConfig(ssh.getId(), ssh.getHost(), ssh.getPort(), saved.getUserName(), saved.getPasswordAsString());
      print(title + ": " + ssh.createPresentableId(), ConsoleViewContentType.SYSTEM_OUTPUT);
      List<String> errors = new ArrayList<>();
      try (SSHClient client = new ConnectionBuilder(ssh).connect(); SFTPClient sftp = client.newSFTPClient()) {
        sftp.getFileTransfer().setPreserveAttributes(config.preserveTimestamps);
        ResultWithErrors ops = buildOperationsList(new ExecutionContext(sftp));
        errors.addAll(ops.errors);
        for (VirtualFile f : ops.files) {
          if (indicator.isCanceled() || !errors.isEmpty() && config.stopOnFirstError) break;
          String target = target(server, f.getPath());
          if (target == null) { errors.add("No mapping for " + f.getPath()); continue; }
          try {
            int slash = target.lastIndexOf('/');
            if (slash > 0 && config.createEmptyDirectories) sftp.mkdirs(target.substring(0, slash));
            sftp.put(new FileSystemFile(f.getPath()), target);
            print("Uploaded " + f.getPath() + " to " + target, ConsoleViewContentType.NORMAL_OUTPUT);
          } catch (IOException e) {
            errors.add("Cannot upload " + f.getPath() + " to " + target + ": " + e.getMessage());
          }
        }
      } catch (IOException e) {
        errors.add(e.getMessage());
      }
      for (String e : errors) print(e, ConsoleViewContentType.ERROR_OUTPUT);
      if (!errors.isEmpty()) throw new IllegalStateException(title + " failed: " + String.join("; ", errors));
    }

    /** A file mapped itself goes to the deploy path; one under a mapped folder to the same place under the deploy path. */
    private String target(WebServerConfig server, String path) {
      for (DeploymentPathMapping m : config.getPathMappings(server.getId())) {
        if (path.equals(m.getLocalPath())) return m.getDeployPath();
        if (path.startsWith(m.getLocalPath() + "/")) return m.getDeployPath() + path.substring(m.getLocalPath().length());
      }
      return null;
    }
  }
}
