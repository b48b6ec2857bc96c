// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface EditorColorsScheme {
  TextAttributes getAttributes(TextAttributesKey key);
  default java.awt.Color getDefaultForeground() { return java.awt.Color.BLACK; }
  default java.awt.Color getColor(ColorKey key) { return key.getDefaultColor(); }
}
