// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import java.awt.Rectangle;

public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
  T getRenderer();
  int getOffset();
  void updateSize();
  void repaint();
  /** Where the inlay is drawn in the editor's content component, or null while it is not laid out. */
  Rectangle getBounds();
}
