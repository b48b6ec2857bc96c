// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  ColorKey RIGHT_MARGIN_COLOR = ColorKey.createColorKey("RIGHT_MARGIN_COLOR", new java.awt.Color(0xC0C0C0));
  TextAttributesKey TEXT_SEARCH_RESULT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("TEXT_SEARCH_RESULT_ATTRIBUTES");
}
