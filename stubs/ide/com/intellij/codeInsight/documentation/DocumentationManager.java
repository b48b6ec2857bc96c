// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;

public class DocumentationManager {
  public static DocumentationManager getInstance(Project project) { return new DocumentationManager(); }
}
