// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A language known by its id; each language is one object. */
public abstract class Language {
  private static final Map<String, Language> byId = new ConcurrentHashMap<>();
  private final String id;

  protected Language(String id) {
    this.id = id;
    byId.put(id, this);
  }

  public String getID() { return id; }

  public String getDisplayName() { return id; }

  public static Language findLanguageByID(String id) { return id == null ? null : byId.get(id); }

  @Override
  public String toString() { return "Language: " + id; }
}
