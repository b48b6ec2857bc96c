// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.refactoring.introduceVariable;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

public class IntroduceVariableBase {
  /** The element at the offset and its parents below the file. */
  public static List<PsiElement> collectExpressions(PsiFile file, Editor editor, int offset) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e = file.findElementAt(offset); e != null && e != file; e = e.getParent()) result.add(e);
    return result;
  }
}
