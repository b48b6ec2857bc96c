// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Plain key/value settings; the host saves them with the other settings. */
public class PropertiesComponent {
  private static final PropertiesComponent APP = new PropertiesComponent();
  /**
   * In this stub the values live only in this map and are never written anywhere, unlike the
   * platform, which saves them with the other settings.
   */
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() { return APP; }

  public Map<String, String> getValues() { return values; }

  public String getValue(String name) { return values.get(name); }

  public String getValue(String name, String defaultValue) { return values.getOrDefault(name, defaultValue); }

  public void setValue(String name, String value) { if (value == null) values.remove(name); else values.put(name, value); }

  public void setValue(String name, boolean value) { values.put(name, String.valueOf(value)); }

  public boolean getBoolean(String name, boolean defaultValue) { String v = values.get(name); return v == null ? defaultValue : Boolean.parseBoolean(v); }

  public long getOrInitLong(String name, long defaultValue) {
    String v = values.putIfAbsent(name, String.valueOf(defaultValue));
    try { return v == null ? defaultValue : Long.parseLong(v); } catch (NumberFormatException e) { return defaultValue; }
  }
}
