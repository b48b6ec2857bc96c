// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.editor.importOptimizer;

import com.intellij.psi.PsiFile;

/** Without Scala PSI no import is changed. */
public class ScalaImportOptimizer {
  public Runnable processFile(PsiFile file) { return () -> { }; }
}
