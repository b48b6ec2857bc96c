// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database.dataSource;

public class LocalDataSource {
  private final String name;
  private String url;
  private String authProviderId;

  public LocalDataSource(String name) { this.name = name; }

  public String getName() { return name; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public String getAuthProviderId() { return authProviderId; }
  public void setAuthProviderId(String authProviderId) { this.authProviderId = authProviderId; }
}
