// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;

public class ScalaRefactoringSupportProvider extends RefactoringSupportProvider {
}
