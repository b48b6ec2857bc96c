// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The project's editor area (FileEditorManager) as the plug-in reaches it through this class. */
public class FileEditorManagerEx {
  private final FileEditorManager manager;

  private FileEditorManagerEx(FileEditorManager manager) { this.manager = manager; }

  public static FileEditorManagerEx getInstance(Project project) { return new FileEditorManagerEx(FileEditorManager.getInstance(project)); }

  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) { return manager.openFile(file, focusEditor); }
}
