// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class WriteCommandAction {
  public static void runWriteCommandAction(Project project, Runnable runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }
}
