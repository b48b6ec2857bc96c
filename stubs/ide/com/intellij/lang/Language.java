// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

/** A language known by its id; each language is one object. */
public abstract class Language {
  private final String id;

  protected Language(String id) { this.id = id; }

  public String getID() { return id; }

  public String getDisplayName() { return id; }

  @Override
  public String toString() { return "Language: " + id; }
}
