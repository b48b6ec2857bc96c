// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Map;
import java.util.WeakHashMap;

/** The PSI of a project's files: one view provider per file (from its language's factory), made on first use. */
public class PsiManager {
  private static final Map<Project, PsiManager> managers = new WeakHashMap<>();
  private final Project project;
  private final Map<VirtualFile, FileViewProvider> providers = new WeakHashMap<>();

  PsiManager(Project project) { this.project = project; }

  public static PsiManager getInstance(Project project) {
    synchronized (managers) { return managers.computeIfAbsent(project, PsiManager::new); }
  }

  public Project getProject() { return project; }

  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    FileViewProvider provider = findViewProvider(file);
    return provider.getPsi(provider.getBaseLanguage());
  }

  public synchronized FileViewProvider findViewProvider(VirtualFile file) {
    return providers.computeIfAbsent(file, f -> {
      Language language = f.getFileType() instanceof LanguageFileType ? ((LanguageFileType) f.getFileType()).getLanguage() : null;
      FileViewProviderFactory factory = language == null ? null
        : new LanguageExtension<FileViewProviderFactory>("com.intellij.lang.fileViewProviderFactory").forLanguage(language);
      return factory != null ? factory.createFileViewProvider(f, language, this, true) : new SingleRootFileViewProvider(this, f);
    });
  }

  /** Forgets the files' PSI, so that it is built again. */
  public synchronized void dropPsi(VirtualFile file) { providers.remove(file); }
}
