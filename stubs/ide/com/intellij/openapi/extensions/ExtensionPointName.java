// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;
import java.util.*;

/** Extensions are registered by the host from plugin.xml, in their order there; each is created on first use. */
public final class ExtensionPointName<T> {
  private static final Map<String, List<Object>> registry = new LinkedHashMap<>();
  private static final Map<String, Class<?>> pointTypes = new HashMap<>();
  private final String name;

  public ExtensionPointName(String name) { this.name = name; }

  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

  public String getName() { return name; }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<Object> l;
    synchronized (registry) { l = new ArrayList<>(registry.getOrDefault(name, Collections.emptyList())); }
    List<T> result = new ArrayList<>();
    for (Object o : l) {
      Object e = o instanceof java.util.function.Supplier ? ((java.util.function.Supplier<?>) o).get() : o;
      if (e != null) result.add((T) e);
    }
    return result;
  }

  /** An array of the point's declared type (see registerPoint), so that callers may hold it as such. */
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    Class<?> type;
    synchronized (registry) { type = pointTypes.getOrDefault(name, Object.class); }
    return list.toArray((T[]) java.lang.reflect.Array.newInstance(type, list.size()));
  }

  public T[] getExtensions(Project project) { return getExtensions(); }

  /** The host declares each extension point of plugin.xml with its interface. */
  public static void registerPoint(String name, Class<?> type) {
    synchronized (registry) { pointTypes.put(name, type); }
  }

  /** Registers an extension object, or a Supplier that creates it. */
  public static void register(String name, Object extension) {
    synchronized (registry) { registry.computeIfAbsent(name, k -> new ArrayList<>()).add(extension); }
  }
}
