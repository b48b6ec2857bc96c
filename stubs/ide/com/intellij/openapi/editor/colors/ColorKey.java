// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public final class ColorKey {
  private final String name;
  private final Color defaultColor;

  private ColorKey(String name, Color defaultColor) { this.name = name; this.defaultColor = defaultColor; }

  public static ColorKey createColorKey(String name, Color defaultColor) { return new ColorKey(name, defaultColor); }

  public Color getDefaultColor() { return defaultColor; }

  public String getExternalName() { return name; }
}
