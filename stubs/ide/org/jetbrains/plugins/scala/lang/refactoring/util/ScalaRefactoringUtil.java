// Stand-in for the Scala plugin API: only what the plug-in calls.
package org.jetbrains.plugins.scala.lang.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile;

public class ScalaRefactoringUtil {
  /** The outermost elements lying wholly inside the selection, in order. */
  public static List<PsiElement> selectedElements(Editor editor, ScalaFile file, boolean trimComments) {
    List<PsiElement> result = new ArrayList<>();
    collect(file, editor.getSelectionModel().getSelectionStart(), editor.getSelectionModel().getSelectionEnd(), result);
    return result;
  }

  private static void collect(PsiElement parent, int start, int end, List<PsiElement> result) {
    for (PsiElement child : parent.getChildren()) {
      int s = child.getTextRange().getStartOffset(), e = child.getTextRange().getEndOffset();
      if (s >= start && e <= end) result.add(child);
      else if (s < end && e > start) collect(child, start, end, result);
    }
  }
}
