// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  private final Color foregroundColor;
  private final Color backgroundColor;

  public TextAttributes(Color foregroundColor, Color backgroundColor) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
  }

  public Color getForegroundColor() { return foregroundColor; }

  public Color getBackgroundColor() { return backgroundColor; }
}
