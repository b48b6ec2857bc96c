// Stand-in for the IDE platform API: only what the plug-in calls. A text editor of a file's document.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;

public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
  private final Project project;
  private final VirtualFile file;
  private final EditorImpl editor;

  public TextEditorImpl(Project project, VirtualFile file) {
    this.project = project;
    this.file = file;
    editor = new EditorImpl((DocumentImpl) FileDocumentManager.getInstance().getDocument(file), project, file);
  }

  @Override public Editor getEditor() { return editor; }
  @Override public JComponent getComponent() { return editor.getComponent(); }
  @Override public JComponent getPreferredFocusedComponent() { return editor.getContentComponent(); }
  @Override public String getName() { return "Text"; }
  /**
   * Ignores the state, unlike the platform's text editor, which restores the caret, selection and
   * scroll position from it.
   */
  @Override public void setState(FileEditorState state) { }
  @Override public boolean isModified() { return FileDocumentManager.getInstance().isDocumentUnsaved(editor.getDocument()); }
  @Override public boolean isValid() { return file.isValid(); }
  @Override public void addPropertyChangeListener(PropertyChangeListener listener) { }
  @Override public void removePropertyChangeListener(PropertyChangeListener listener) { }
  @Override public VirtualFile getFile() { return file; }
  /**
   * Always false in this stub, while the platform's text editor accepts a file descriptor for its
   * own file.
   */
  @Override public boolean canNavigateTo(Navigatable navigatable) { return false; }
  @Override public void navigateTo(Navigatable navigatable) { navigatable.navigate(true); }
  @Override public void dispose() { editor.release(); }

  /** The structure of the file's PSI, from its language's factory. */
  @Override public StructureViewBuilder getStructureViewBuilder() {
    PsiFile psi = PsiManager.getInstance(project).findFile(file);
    PsiStructureViewFactory f = psi == null ? null : new LanguageExtension<PsiStructureViewFactory>("com.intellij.lang.psiStructureViewFactory").forLanguage(psi.getLanguage());
    return f == null ? null : f.getStructureViewBuilder(psi);
  }
}
