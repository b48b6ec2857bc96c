// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.jarRepository;

public class RemoteRepositoryDescription {
  private final String id, name, url;

  public RemoteRepositoryDescription(String id, String name, String url) { this.id = id; this.name = name; this.url = url; }

  public String getId() { return id; }
  public String getName() { return name; }
  public String getUrl() { return url; }
}
