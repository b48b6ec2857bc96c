// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Map;
import java.util.WeakHashMap;

/** The PSI of a project's files: one view provider per file (from its language's factory), made on first use. */
public class PsiManager {
  private static final Map<Project, PsiManager> managers = new WeakHashMap<>();
  private static final LanguageExtension<FileViewProviderFactory> FACTORIES = new LanguageExtension<>("com.intellij.lang.fileViewProviderFactory");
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
    return providers.computeIfAbsent(file, f -> createViewProvider(f, SingleRootFileViewProvider.fileTypeLanguage(f), true));
  }

  /** A view provider of the file in the language, from the language's factory or else a single-root one. */
  FileViewProvider createViewProvider(VirtualFile file, Language language, boolean eventSystemEnabled) {
    FileViewProviderFactory factory = FACTORIES.forLanguage(language);
    return factory != null ? factory.createFileViewProvider(file, language, this, eventSystemEnabled)
                           : new SingleRootFileViewProvider(this, file, eventSystemEnabled, language);
  }

  /** Forgets the files' PSI, so that it is built again. */
  public synchronized void dropPsi(VirtualFile file) { providers.remove(file); }
}
