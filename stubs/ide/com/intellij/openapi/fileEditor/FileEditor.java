// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
import java.beans.PropertyChangeListener;

public interface FileEditor extends UserDataHolder, Disposable {
  JComponent getComponent();
  JComponent getPreferredFocusedComponent();
  String getName();
  default FileEditorState getState(FileEditorStateLevel level) { return new FileEditorState() { }; }
  void setState(FileEditorState state);
  boolean isModified();
  boolean isValid();
  default void selectNotify() { }
  default void deselectNotify() { }
  void addPropertyChangeListener(PropertyChangeListener listener);
  void removePropertyChangeListener(PropertyChangeListener listener);
  default FileEditorLocation getCurrentLocation() { return null; }
  /**
   * This stub gives null unless overridden, while the platform's default reads the file from the
   * editor's user data.
   */
  default VirtualFile getFile() { return null; }
}
