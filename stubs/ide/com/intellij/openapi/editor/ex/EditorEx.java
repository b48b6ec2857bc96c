// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  VirtualFile getVirtualFile();
  EditorGutterComponentEx getGutterComponentEx();
}
