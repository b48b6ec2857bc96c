// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;

/** What an editor action does in an editor; plugin.xml may put a handler before the host's own. */
public abstract class EditorActionHandler {
  public abstract void execute(Editor editor, DataContext dataContext);
}
