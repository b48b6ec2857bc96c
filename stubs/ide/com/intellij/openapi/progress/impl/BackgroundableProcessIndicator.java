// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.project.Project;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  /**
   * Shows nothing and ignores the option, the texts and the cancellable flag.
   */
  public BackgroundableProcessIndicator(Project project, String progressTitle, PerformInBackgroundOption option, String cancelButtonText, String backgroundStopTooltip, boolean cancellable) {
    setText(progressTitle);
    title = progressTitle;
  }

  private final String title;

  public String getTitle() { return title; }
}
