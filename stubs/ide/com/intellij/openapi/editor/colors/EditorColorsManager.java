// Stand-in for the IDE platform API: only what the plug-in calls; one light scheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import java.awt.Color;

public class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private static final Color SEARCH_RESULT = new Color(0xF5D76E);

  public static EditorColorsManager getInstance() { return INSTANCE; }

  public EditorColorsScheme getGlobalScheme() {
    return key -> key.getDefaultAttributes() != null ? key.getDefaultAttributes()
      : new TextAttributes(null, key == EditorColors.TEXT_SEARCH_RESULT_ATTRIBUTES ? SEARCH_RESULT : null);
  }
}
