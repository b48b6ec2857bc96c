// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

/** Opens the file and moves the caret of its text editor to the offset (-1: leaves it). */
public class OpenFileDescriptor implements Navigatable {
  private final Project project;
  private final VirtualFile file;
  private final int offset;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    this.project = project;
    this.file = file;
    this.offset = offset;
  }

  @Override public void navigate(boolean requestFocus) {
    for (FileEditor e : FileEditorManager.getInstance(project).openFile(file, requestFocus)) {
      if (!(e instanceof TextEditor) || offset < 0) continue;
      Editor editor = ((TextEditor) e).getEditor();
      editor.getCaretModel().moveToOffset(offset);
      editor.getScrollingModel().scrollToCaret(com.intellij.openapi.editor.ScrollType.CENTER);
      if (requestFocus) editor.getContentComponent().requestFocusInWindow();
      return;
    }
  }

  @Override public boolean canNavigate() { return file.isValid(); }
  @Override public boolean canNavigateToSource() { return canNavigate(); }
}
