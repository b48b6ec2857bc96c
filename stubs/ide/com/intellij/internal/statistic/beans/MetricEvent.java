// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.beans;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;

public class MetricEvent {
  public final String eventId;
  public final FeatureUsageData data;

  public MetricEvent(String eventId, FeatureUsageData data) { this.eventId = eventId; this.data = data; }

  public String toString() { return eventId + " " + data; }
}
