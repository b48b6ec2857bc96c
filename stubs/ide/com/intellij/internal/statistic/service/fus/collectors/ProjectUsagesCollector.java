// Stand-in for the IDE platform API (statistics): only what the plug-in calls.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.openapi.project.Project;
import java.util.Set;

/** Reports the state of a project as metrics (registered as statistics.projectUsagesCollector). */
public abstract class ProjectUsagesCollector {
  public abstract String getGroupId();

  public abstract int getVersion();

  public abstract Set<MetricEvent> getMetrics(Project project);
}
