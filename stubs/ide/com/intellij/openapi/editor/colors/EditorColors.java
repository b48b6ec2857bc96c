// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  TextAttributesKey TEXT_SEARCH_RESULT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("TEXT_SEARCH_RESULT_ATTRIBUTES");
}
