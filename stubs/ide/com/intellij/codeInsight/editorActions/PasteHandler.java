// Stand-in for the IDE platform API: only what the plug-in calls. Pastes the clipboard's (or the producer's) text over the
// selection; the stand-in has no formatter, so the reformat setting changes nothing.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.util.Producer;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class PasteHandler extends EditorActionHandler {
  private final EditorActionHandler original;

  public PasteHandler(EditorActionHandler original) { this.original = original; }

  @Override public void execute(Editor editor, DataContext dataContext) { execute(editor, dataContext, null); }

  public void execute(Editor editor, DataContext dataContext, Producer<Transferable> producer) {
    try {
      Transferable t = producer != null ? producer.produce() : Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor)) return;
      String s = ((String) t.getTransferData(DataFlavor.stringFlavor)).replace("\r\n", "\n");
      int start = editor.getSelectionModel().getSelectionStart(), end = editor.getSelectionModel().getSelectionEnd();
      editor.getDocument().replaceString(start, end, s);
      editor.getCaretModel().moveToOffset(start + s.length());
    } catch (Exception e) {
      throw new IllegalStateException("Cannot paste", e);
    }
  }
}
