// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

/** Told on the project's message bus when the editor area opens or closes a file. */
public interface FileEditorManagerListener {
  Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = new Topic<>("file editor events", FileEditorManagerListener.class);

  default void fileOpened(FileEditorManager source, VirtualFile file) { }
  default void fileClosed(FileEditorManager source, VirtualFile file) { }
}
