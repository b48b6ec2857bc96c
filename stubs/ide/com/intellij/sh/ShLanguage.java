// Stand-in for the IDE's Shell Script plugin API: only what the plug-in calls.
package com.intellij.sh;

import com.intellij.lang.Language;

public final class ShLanguage extends Language {
  public static final ShLanguage INSTANCE = new ShLanguage();

  private ShLanguage() { super("Shell Script"); }
}
