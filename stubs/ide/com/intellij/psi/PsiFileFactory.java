// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

public class PsiFileFactory {
  private final Project project;

  private PsiFileFactory(Project project) { this.project = project; }

  public static PsiFileFactory getInstance(Project project) { return new PsiFileFactory(project); }

  /** A PSI file of the language over an in-memory file of the text. */
  public PsiFile createFileFromText(Language language, CharSequence text) {
    LightVirtualFile file = new LightVirtualFile("dummy", text);
    return PsiManager.getInstance(project).createViewProvider(file, language, false).getPsi(language);
  }
}
