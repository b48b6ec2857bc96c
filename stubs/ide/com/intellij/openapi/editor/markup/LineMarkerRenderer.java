// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Editor;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Paints in the gutter beside a highlighter's lines. */
public interface LineMarkerRenderer {
  void paint(Editor editor, Graphics g, Rectangle r);
}
