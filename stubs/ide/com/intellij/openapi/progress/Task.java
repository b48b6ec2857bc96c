// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  protected final Project myProject;
  protected String myTitle;

  /**
   * The cancellable flag is dropped here, while the platform keeps it and reports it through
   * isCancellable.
   */
  protected Task(Project project, String title, boolean canBeCancelled) { myProject = project; myTitle = title; }

  public abstract void run(ProgressIndicator indicator);

  public void onSuccess() { }
  public void onCancel() { }
  public void onThrowable(Throwable error) { com.intellij.openapi.diagnostic.Logger.getInstance(Task.class).error(error); }
  public void onFinished() { }

  public final Project getProject() { return myProject; }
  public final String getTitle() { return myTitle; }
  public final Task setTitle(String title) { myTitle = title; return this; }

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title) { this(project, title, true); }
    public Backgroundable(Project project, String title, boolean canBeCancelled) { super(project, title, canBeCancelled); }
    public Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption option) { super(project, title, canBeCancelled); }
  }
}
