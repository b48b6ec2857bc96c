// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.eventLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The fields of one usage event. */
public class FeatureUsageData {
  private final Map<String, Object> data = new LinkedHashMap<>();

  public FeatureUsageData addData(String key, String value) { data.put(key, value); return this; }

  public FeatureUsageData addData(String key, boolean value) { data.put(key, value); return this; }

  public FeatureUsageData addData(String key, int value) { data.put(key, value); return this; }

  public FeatureUsageData addData(String key, long value) { data.put(key, value); return this; }

  public FeatureUsageData addData(String key, List<String> value) { data.put(key, value); return this; }

  public Map<String, Object> build() { return data; }

  @Override public String toString() { return data.toString(); }
}
