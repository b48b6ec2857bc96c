// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.eventLog.validator.rules;

import java.util.Map;

/** The event a field value belongs to. */
public class EventContext {
  public final String eventId;
  public final Map<String, Object> eventData;

  public EventContext(String eventId, Map<String, Object> eventData) {
    this.eventId = eventId;
    this.eventData = eventData;
  }
}
