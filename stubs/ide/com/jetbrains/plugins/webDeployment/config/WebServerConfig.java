// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import java.util.UUID;

/** A deployment server. */
public class WebServerConfig {
  private final String id;
  private String name = "";
  private final FileTransferConfig fileTransferConfig = new FileTransferConfig();

  public WebServerConfig() { this(getNextId()); }

  public WebServerConfig(String id) { this.id = id; }

  public static String getNextId() { return UUID.randomUUID().toString(); }

  public String getId() { return id; }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public FileTransferConfig getFileTransferConfig() { return fileTransferConfig; }

  public void initializeNewCreatedServer(boolean withDefaults) { }

  /** A path on the server. */
  public static class RemotePath {
    public final String path;

    public RemotePath(String path) { this.path = path; }
  }
}
