// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
  String getName();
  default FileViewProvider getViewProvider() { return null; }
  default com.intellij.lang.Language getLanguage() { return null; }

  /** The deepest child whose range holds the offset. */
  default PsiElement findElementAt(int offset) {
    PsiElement e = this;
    next:
    while (true) {
      for (PsiElement c : e.getChildren()) if (c.getTextRange().contains(offset)) { e = c; continue next; }
      return e == this ? null : e;
    }
  }
}
