// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ssh.ConnectionBuilder;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.ServerPasswordSafeDeployable;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.RemoteResourceInfo;
import net.schmizz.sshj.sftp.SFTPClient;

/**
 * Browses the server over SFTP: a folder's entries, double-click opens a folder; OK takes the selected entry (or the folder),
 * as a path relative to the login folder where it lies inside it (commands run there), else absolute.
 */
public class ServerBrowserDialog extends DialogWrapper {
  private final ServerPasswordSafeDeployable deployable;
  private final DefaultListModel<String> entries = new DefaultListModel<>();
  private final JList<String> list = new JList<>(entries);
  private final JLabel folderLabel = new JLabel();
  private String folder;
  private String home;

  public ServerBrowserDialog(Project project, ServerPasswordSafeDeployable deployable, String title, boolean foldersOnly,
                             FileTransferConfig.Origin origin, WebServerConfig.RemotePath initialPath) {
    super(project);
    this.deployable = deployable;
    setTitle(title);
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        String s = list.getSelectedValue();
        if (e.getClickCount() == 2 && s != null && s.endsWith("/")) open(s.equals("../") ? parent(folder) : child(s.substring(0, s.length() - 1)));
      }
    });
    String p = initialPath.path.isEmpty() ? "." : initialPath.path;
    if (!open(p)) {
      // A file (or a path not there yet): its folder, with the file's entry selected
      int i = p.lastIndexOf('/');
      if (!open(i < 0 ? "." : i == 0 ? "/" : p.substring(0, i))) open(".");
      list.setSelectedValue(p.substring(i + 1), true);
    }
    init();
  }

  protected JComponent createCenterPanel() {
    JPanel p = new JPanel(new BorderLayout(0, 4));
    p.add(folderLabel, BorderLayout.NORTH);
    p.add(new JScrollPane(list), BorderLayout.CENTER);
    p.setPreferredSize(new java.awt.Dimension(420, 320));
    return p;
  }

  private String child(String name) { return folder.endsWith("/") ? folder + name : folder + "/" + name; }

  private static String parent(String path) {
    int i = path.lastIndexOf('/');
    return i <= 0 ? "/" : path.substring(0, i);
  }

  private boolean open(String path) {
    entries.clear();
    try (SSHClient client = new ConnectionBuilder(deployable.getSshData().getConfig()).connect(); SFTPClient sftp = client.newSFTPClient()) {
      folder = sftp.canonicalize(path);
      if (home == null) home = sftp.canonicalize(".");
      List<RemoteResourceInfo> ls = sftp.ls(folder);
      ls.sort((a, b) -> a.getName().compareTo(b.getName()));
      if (!folder.equals("/")) entries.addElement("../");
      for (RemoteResourceInfo r : ls) entries.addElement(r.getName() + (r.isDirectory() ? "/" : ""));
      folderLabel.setText(folder);
      return true;
    } catch (IOException e) {
      folderLabel.setText("Cannot list " + path + ": " + e.getMessage());
      return false;
    }
  }

  /** The chosen path: the selected entry, else the open folder. */
  public WebServerConfig.RemotePath getPath() {
    String s = list.getSelectedValue();
    if (folder == null) return null;
    String path = s == null || s.equals("../") ? folder : child(s.endsWith("/") ? s.substring(0, s.length() - 1) : s);
    String prefix = home.endsWith("/") ? home : home + "/";
    return new WebServerConfig.RemotePath(path.equals(home) ? "." : path.startsWith(prefix) ? path.substring(prefix.length()) : path);
  }
}
