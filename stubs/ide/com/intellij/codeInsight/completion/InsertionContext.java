// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** The file a chosen lookup element went into, where the inserted text ends and the key that chose it. */
public class InsertionContext {
  private final PsiFile file;
  private final int selectionEndOffset;
  private final char completionChar;

  public InsertionContext(PsiFile file, int selectionEndOffset, char completionChar) {
    this.file = file;
    this.selectionEndOffset = selectionEndOffset;
    this.completionChar = completionChar;
  }

  public PsiFile getFile() { return file; }
  public Project getProject() { return file.getProject(); }
  public int getSelectionEndOffset() { return selectionEndOffset; }
  public char getCompletionChar() { return completionChar; }
}
