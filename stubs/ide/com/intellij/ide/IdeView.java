// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;

public interface IdeView {
  PsiDirectory[] getDirectories();
  default PsiDirectory getOrChooseDirectory() { PsiDirectory[] d = getDirectories(); return d.length == 1 ? d[0] : null; }
  default void selectElement(com.intellij.psi.PsiElement element) { }
}
