// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala;

import com.intellij.lang.Language;

public class ScalaLanguage extends Language {
  public static final ScalaLanguage INSTANCE = new ScalaLanguage();

  private ScalaLanguage() { super("Scala"); }
}
