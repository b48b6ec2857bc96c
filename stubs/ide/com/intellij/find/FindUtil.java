// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

import com.intellij.openapi.project.Project;

public final class FindUtil {
  /** Remembers the options (and, when asked, the string) of a search in a file for the next one. */
  public static void updateFindInFileModel(Project project, FindModel with, boolean saveFindString) {
    FindModel model = FindManager.getInstance(project).getFindInFileModel();
    String s = saveFindString ? with.getStringToFind() : model.getStringToFind();
    model.copyFrom(with);
    model.setStringToFind(s);
  }
}
