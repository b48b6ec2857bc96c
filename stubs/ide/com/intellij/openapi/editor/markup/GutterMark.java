// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

import javax.swing.Icon;

public interface GutterMark {
  Icon getIcon();
  String getTooltipText();
}
