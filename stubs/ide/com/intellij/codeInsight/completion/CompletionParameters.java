// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

/** Where completion was called: the element at the caret (with the dummy identifier typed in) and the caret offset. */
public final class CompletionParameters {
  private final PsiElement position;
  private final int offset;

  public CompletionParameters(PsiElement position, int offset) { this.position = position; this.offset = offset; }

  public PsiElement getPosition() { return position; }

  public int getOffset() { return offset; }
}
