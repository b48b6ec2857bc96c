// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The editor area of the host's main window (the launcher implements it). */
public abstract class FileEditorManager {
  public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

  public abstract FileEditor[] openFile(VirtualFile file, boolean focusEditor);

  public abstract void closeFile(VirtualFile file);

  public abstract VirtualFile[] getOpenFiles();

  public abstract VirtualFile[] getSelectedFiles();

  public abstract FileEditor[] getEditors(VirtualFile file);

  public abstract FileEditor[] getSelectedEditors();

  public abstract FileEditor[] getAllEditors();

  public abstract Editor getSelectedTextEditor();

  public abstract boolean isFileOpen(VirtualFile file);
}
