// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.EditorGutter;
import com.intellij.openapi.editor.markup.GutterMark;
import java.util.List;
import javax.swing.JComponent;

public abstract class EditorGutterComponentEx extends JComponent implements EditorGutter {
  public abstract List<GutterMark> getGutterRenderers(int line);
}
