// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

public final class LanguageCommenters extends LanguageExtension<Commenter> {
  public static final LanguageCommenters INSTANCE = new LanguageCommenters();

  private LanguageCommenters() { super("com.intellij.lang.commenter"); }
}
