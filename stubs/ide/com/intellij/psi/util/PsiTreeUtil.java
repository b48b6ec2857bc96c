// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Walks over the parents and children of elements. */
public final class PsiTreeUtil {
  private PsiTreeUtil() { }

  public static PsiElement findFirstParent(PsiElement element, Condition<? super PsiElement> condition) {
    return findFirstParent(element, false, condition);
  }

  public static PsiElement findFirstParent(PsiElement element, boolean strict, Condition<? super PsiElement> condition) {
    // Unlike the platform's PsiTreeUtil, which stops climbing once it reaches a PsiFile, this loop
    // goes on to the file's parents, so findFirstParent, getParentOfType and isAncestor here can
    // also match elements above the file.
    for (PsiElement e = strict && element != null ? element.getParent() : element; e != null; e = e.getParent())
      if (condition.value(e)) return e;
    return null;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return aClass.cast(findFirstParent(element, true, aClass::isInstance));
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    return findFirstParent(element, strict, e -> e == ancestor) != null;
  }

  public static <T extends PsiElement> Collection<T> collectElementsOfType(PsiElement element, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    collect(element, aClass, result);
    return result;
  }

  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement c : element.getChildren()) {
      List<T> found = new ArrayList<>();
      collect(c, aClass, found);
      if (!found.isEmpty()) return found.get(0);
    }
    return null;
  }

  /** The first direct child of the class. */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement c : element.getChildren()) if (aClass.isInstance(c)) return aClass.cast(c);
    return null;
  }

  private static <T extends PsiElement> void collect(PsiElement e, Class<T> aClass, List<T> result) {
    if (e == null) return;
    if (aClass.isInstance(e)) result.add(aClass.cast(e));
    for (PsiElement c : e.getChildren()) collect(c, aClass, result);
  }
}
