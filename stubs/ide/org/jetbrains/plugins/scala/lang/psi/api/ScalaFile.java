// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.psi.api;

import com.intellij.psi.PsiFile;

public interface ScalaFile extends PsiFile {
}
