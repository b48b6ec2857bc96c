// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

public final class TextAttributesKey {
  private final String name;

  private TextAttributesKey(String name) { this.name = name; }

  public static TextAttributesKey createTextAttributesKey(String name) { return new TextAttributesKey(name); }

  public String getExternalName() { return name; }
}
