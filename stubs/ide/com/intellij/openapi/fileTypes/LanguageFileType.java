// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

/** A text file type of a language. */
public abstract class LanguageFileType implements FileType {
  private final Language language;

  protected LanguageFileType(Language language) { this.language = language; }

  public final Language getLanguage() { return language; }

  @Override public boolean isBinary() { return false; }
}
