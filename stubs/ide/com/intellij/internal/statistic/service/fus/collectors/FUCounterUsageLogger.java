// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.openapi.project.Project;
import java.util.logging.Logger;

/** Usage events are only logged (fine level): the stand-in sends nothing anywhere. */
public class FUCounterUsageLogger {
  private static final FUCounterUsageLogger INSTANCE = new FUCounterUsageLogger();
  private static final Logger LOG = Logger.getLogger("statistics");

  public static FUCounterUsageLogger getInstance() { return INSTANCE; }

  public void logEvent(Project project, String groupId, String eventId, FeatureUsageData data) {
    LOG.fine(groupId + "." + eventId + " " + data);
  }

  public void logEvent(Project project, String groupId, String eventId) { logEvent(project, groupId, eventId, new FeatureUsageData()); }
}
