// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Plain key/value settings; the host saves them with the other settings. */
public class PropertiesComponent {
  private static final PropertiesComponent APP = new PropertiesComponent();
  private static final Map<Project, PropertiesComponent> PROJECTS = new ConcurrentHashMap<>();
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() { return APP; }

  public static PropertiesComponent getInstance(Project project) { return PROJECTS.computeIfAbsent(project, p -> new PropertiesComponent()); }

  public Map<String, String> getValues() { return values; }

  public String getValue(String name) { return values.get(name); }

  public String getValue(String name, String defaultValue) { return values.getOrDefault(name, defaultValue); }

  public void setValue(String name, String value) { if (value == null) values.remove(name); else values.put(name, value); }

  public void setValue(String name, String value, String defaultValue) { if (value == null || value.equals(defaultValue)) values.remove(name); else values.put(name, value); }

  public void setValue(String name, boolean value) { values.put(name, String.valueOf(value)); }

  public void setValue(String name, int value, int defaultValue) { setValue(name, String.valueOf(value), String.valueOf(defaultValue)); }

  public void setValue(String name, long value, long defaultValue) { setValue(name, String.valueOf(value), String.valueOf(defaultValue)); }

  public boolean getBoolean(String name) { return Boolean.parseBoolean(values.get(name)); }

  public boolean getBoolean(String name, boolean defaultValue) { String v = values.get(name); return v == null ? defaultValue : Boolean.parseBoolean(v); }

  public int getInt(String name, int defaultValue) { try { return Integer.parseInt(values.get(name)); } catch (Exception e) { return defaultValue; } }

  public long getOrInitLong(String name, long defaultValue) {
    String v = values.putIfAbsent(name, String.valueOf(defaultValue));
    try { return v == null ? defaultValue : Long.parseLong(v); } catch (NumberFormatException e) { return defaultValue; }
  }

  public long getLong(String name, long defaultValue) { try { return Long.parseLong(values.get(name)); } catch (Exception e) { return defaultValue; } }

  public boolean isValueSet(String name) { return values.containsKey(name); }

  public void unsetValue(String name) { values.remove(name); }
}
