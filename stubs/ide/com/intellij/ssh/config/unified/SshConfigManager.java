// Stand-in for the IDE platform API (its SSH support, here on sshj): only what the plug-in calls.
package com.intellij.ssh.config.unified;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;

/** The SSH configurations, kept in the application's properties (one tab-separated line each: id, host, port, user, password). */
public class SshConfigManager {
  private static final String KEY = "standin.ssh.configs";
  private static final SshConfigManager INSTANCE = new SshConfigManager();

  public static SshConfigManager getInstance(Project project) { return INSTANCE; }

  public synchronized List<SshConfig> getConfigs() {
    List<SshConfig> l = new ArrayList<>();
    for (String line : PropertiesComponent.getInstance().getValue(KEY, "").split("\n")) {
      String[] f = line.split("\t", -1);
      if (f.length == 5) l.add(new SshConfig(f[0], f[1], Integer.parseInt(f[2]), f[3], f[4]));
    }
    return l;
  }

  public SshConfig findConfigById(String id) {
    for (SshConfig c : getConfigs()) if (c.getId().equals(id)) return c;
    return null;
  }

  public synchronized void addConfig(SshConfig c) {
    String line = String.join("\t", c.getId(), c.getHost(), String.valueOf(c.getPort()), c.getUsername(), c.getPassword());
    String old = PropertiesComponent.getInstance().getValue(KEY, "");
    PropertiesComponent.getInstance().setValue(KEY, old.isEmpty() ? line : old + "\n" + line);
  }
}
