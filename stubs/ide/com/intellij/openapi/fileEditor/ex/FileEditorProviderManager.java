// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import java.util.stream.Collectors;

/** The registered editor providers (extension point com.intellij.fileEditorProvider) that accept a file. */
public class FileEditorProviderManager {
  public static final ExtensionPointName<FileEditorProvider> EP_NAME = ExtensionPointName.create("com.intellij.fileEditorProvider");
  private static final FileEditorProviderManager INSTANCE = new FileEditorProviderManager();

  public static FileEditorProviderManager getInstance() { return INSTANCE; }

  public FileEditorProvider[] getProviders(Project project, VirtualFile file) {
    List<FileEditorProvider> l = EP_NAME.getExtensionList().stream().filter(p -> p.accept(project, file)).collect(Collectors.toList());
    return l.toArray(new FileEditorProvider[0]);
  }
}
