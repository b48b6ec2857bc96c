// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.concurrent.ConcurrentHashMap;

public final class DataKey<T> {
  private static final ConcurrentHashMap<String, DataKey<?>> KEYS = new ConcurrentHashMap<>();
  private final String name;

  private DataKey(String name) { this.name = name; }

  @SuppressWarnings("unchecked")
  public static <T> DataKey<T> create(String name) { return (DataKey<T>) KEYS.computeIfAbsent(name, DataKey::new); }

  public String getName() { return name; }

  public boolean is(String dataId) { return name.equals(dataId); }

  @SuppressWarnings("unchecked")
  public T getData(DataContext context) { return context == null ? null : (T) context.getData(name); }

  @SuppressWarnings("unchecked")
  public T getData(DataProvider provider) { return provider == null ? null : (T) provider.getData(name); }
}
