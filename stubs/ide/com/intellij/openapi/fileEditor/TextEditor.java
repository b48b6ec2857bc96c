// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.pom.Navigatable;

/** A file editor that is a text editor. */
public interface TextEditor extends FileEditor {
  Editor getEditor();
  boolean canNavigateTo(Navigatable navigatable);
  void navigateTo(Navigatable navigatable);
  default StructureViewBuilder getStructureViewBuilder() { return null; }
}
