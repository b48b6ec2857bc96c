// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public abstract class TextEditorBasedStructureViewModel implements StructureViewModel {
  private final Editor editor;
  private final PsiFile psiFile;

  protected TextEditorBasedStructureViewModel(Editor editor, PsiFile psiFile) {
    this.editor = editor;
    this.psiFile = psiFile;
  }

  protected PsiFile getPsiFile() { return psiFile; }

  public Editor getEditor() { return editor; }
}
