// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Boolean registry keys: a system property of the key's name, else the default declared in plugin.xml, else off. */
public final class Registry {
  private static final Map<String, String> defaults = new ConcurrentHashMap<>();

  /** The launcher declares each registryKey of plugin.xml with its defaultValue here. */
  public static void addKey(String key, String defaultValue) { defaults.put(key, defaultValue); }

  public static boolean is(String key) { return Boolean.parseBoolean(System.getProperty(key, defaults.get(key))); }
}
