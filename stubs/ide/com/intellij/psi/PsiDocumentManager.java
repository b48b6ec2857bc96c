// Stand-in for the IDE platform API: only what the plug-in calls. The PSI follows its document by itself (it is built again
// from the text whenever the text has changed), so committing does nothing.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import java.util.Collection;

public abstract class PsiDocumentManager {
  private final Project project;

  protected PsiDocumentManager(Project project) { this.project = project; }

  public static PsiDocumentManager getInstance(Project project) { return PsiDocumentManagerBase.of(project); }

  public PsiFile getPsiFile(Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  public Document getDocument(PsiFile file) { return FileDocumentManager.getInstance().getDocument(file.getVirtualFile()); }

  public void commitDocument(Document document) { }

  /** Builds the files' PSI again and has their editors look at it again. */
  public void reparseFiles(Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
    for (VirtualFile f : files) {
      PsiManager.getInstance(project).dropPsi(f);
      EditorImpl.psiChanged(f);
    }
  }
}
