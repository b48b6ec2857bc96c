// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.colors;

public final class TextAttributesKey {
  private final String name;
  private final com.intellij.openapi.editor.markup.TextAttributes defaultAttributes;

  private TextAttributesKey(String name, com.intellij.openapi.editor.markup.TextAttributes defaultAttributes) {
    this.name = name;
    this.defaultAttributes = defaultAttributes;
  }

  public static TextAttributesKey createTextAttributesKey(String name) { return new TextAttributesKey(name, null); }

  /** A key that the scheme colours with the given attributes unless it has its own. */
  public static TextAttributesKey createTextAttributesKey(String name, com.intellij.openapi.editor.markup.TextAttributes defaultAttributes) {
    return new TextAttributesKey(name, defaultAttributes);
  }

  public com.intellij.openapi.editor.markup.TextAttributes getDefaultAttributes() { return defaultAttributes; }

  public String getExternalName() { return name; }
}
