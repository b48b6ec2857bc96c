// Stand-in for the IDE platform API: only what the plug-in calls. An inlay's look; a renderer that is a Swing component is
// shown as itself in the room the inlay takes.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.TextAttributes;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface EditorCustomElementRenderer {
  int calcWidthInPixels(Editor editor);
  default int calcHeightInPixels(Inlay<?> inlay) { return 0; }
  default void paint(Inlay<?> inlay, Graphics g, Rectangle targetRegion, TextAttributes textAttributes) { }
}
