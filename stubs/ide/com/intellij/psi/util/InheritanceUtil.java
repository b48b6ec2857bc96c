// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;

public final class InheritanceUtil {
  private InheritanceUtil() { }

  /** True when the class or one of its supers has the qualified name. */
  public static boolean isInheritor(PsiClass psiClass, String baseClassName) {
    if (psiClass == null) return false;
    if (baseClassName.equals(psiClass.getQualifiedName())) return true;
    for (PsiClass s : psiClass.getSupers()) if (isInheritor(s, baseClassName)) return true;
    return false;
  }
}
