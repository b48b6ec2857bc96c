// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.actions;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.editor.Editor;

public class ScalaActionUtil {
  public static void showHint(Editor editor, String text) {
    HintManager.getInstance().showInformationHint(editor, text);
  }
}
