// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment;

import java.util.Map;

public final class WDBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "local.path.column.name", "Local Path",
    "mappings.choose.local.path.title", "Choose Local Path");

  public static String message(String key) { return MESSAGES.getOrDefault(key, key); }
}
