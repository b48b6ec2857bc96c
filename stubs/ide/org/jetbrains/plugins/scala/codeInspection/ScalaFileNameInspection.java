// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.codeInspection;

import com.intellij.codeInspection.InspectionProfileEntry;

public class ScalaFileNameInspection extends InspectionProfileEntry {
}
