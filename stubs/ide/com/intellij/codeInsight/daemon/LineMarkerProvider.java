// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

/** Asked for each element of an open file's PSI; the editor shows the marker's icon in the gutter at the element's line. */
public interface LineMarkerProvider {
  LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);
}
