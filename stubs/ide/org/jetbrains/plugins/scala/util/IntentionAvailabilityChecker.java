// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.util;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.psi.PsiElement;

public abstract class IntentionAvailabilityChecker {
  public boolean isInspectionAvailable(InspectionProfileEntry inspection, PsiElement psiElement) { return true; }

  public boolean canCheck(PsiElement psiElement) { return false; }
}
