// Stand-in for the IDE platform API: only what the plug-in calls; the text editor is a TextEditorImpl.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditorProvider implements FileEditorProvider {
  private static final TextEditorProvider INSTANCE = new TextEditorProvider();

  public static TextEditorProvider getInstance() { return INSTANCE; }

  /** A file of a text file type. */
  public static boolean isTextFile(VirtualFile file) { return !file.isDirectory() && !file.getFileType().isBinary(); }

  public boolean accept(Project project, VirtualFile file) { return isTextFile(file) || !file.isDirectory() && standin.Launcher.hasDecompiler(file.getFileType()); }

  public FileEditor createEditor(Project project, VirtualFile file) { return new TextEditorImpl(project, file); }

  public String getEditorTypeId() { return "text-editor"; }

  public FileEditorPolicy getPolicy() { return FileEditorPolicy.NONE; }
}
