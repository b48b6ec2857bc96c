// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManagerBase extends PsiDocumentManager {
  private static final Map<Project, PsiDocumentManagerBase> instances = new WeakHashMap<>();

  protected PsiDocumentManagerBase(Project project) { super(project); }

  /**
   * One per project, kept in a weak map rather than as a project service.
   */
  public static synchronized PsiDocumentManagerBase of(Project project) { return instances.computeIfAbsent(project, PsiDocumentManagerBase::new); }
}
