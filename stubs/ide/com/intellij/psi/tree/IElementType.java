// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.tree;

public class IElementType {
  private final String debugName;
  private final com.intellij.lang.Language language;

  public IElementType(String debugName) { this(debugName, null); }

  public IElementType(String debugName, com.intellij.lang.Language language) {
    this.debugName = debugName;
    this.language = language;
  }

  public com.intellij.lang.Language getLanguage() { return language; }

  @Override
  public String toString() { return debugName; }
}
