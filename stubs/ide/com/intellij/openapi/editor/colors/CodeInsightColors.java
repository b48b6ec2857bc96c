// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

public interface CodeInsightColors {
  TextAttributesKey INACTIVE_HYPERLINK_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("INACTIVE_HYPERLINK_ATTRIBUTES");
}
