// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import java.util.HashMap;
import java.util.Map;

public final class SimpleDataContext implements DataContext {
  private final Map<String, Object> data;
  private final DataContext parent;

  private SimpleDataContext(Map<String, Object> data, DataContext parent) { this.data = data; this.parent = parent; }

  public static DataContext getSimpleContext(String dataId, Object data, DataContext parent) {
    Map<String, Object> m = new HashMap<>();
    m.put(dataId, data);
    return new SimpleDataContext(m, parent);
  }

  public static DataContext getSimpleContext(Map<String, Object> data, DataContext parent) { return new SimpleDataContext(new HashMap<>(data), parent); }

  public Object getData(String dataId) {
    Object o = data.get(dataId);
    return o != null || parent == null ? o : parent.getData(dataId);
  }
}
