// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** An editor of a DocumentImpl: a text area in a scroll pane, read-only when the document is. */
public class EditorImpl extends UserDataHolderBase implements Editor {
  private final DocumentImpl document;
  private final Project project;
  private final JTextArea text;
  private final JScrollPane scrollPane;
  private boolean disposed;

  public EditorImpl(DocumentImpl document, Project project) {
    this.document = document;
    this.project = project;
    text = new JTextArea(document.getSwingDocument());
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
    text.setEditable(document.isWritable());
    scrollPane = new JScrollPane(text);
  }

  @Override public Document getDocument() { return document; }

  @Override public JComponent getComponent() { return scrollPane; }

  @Override public JComponent getContentComponent() { return text; }

  @Override public Project getProject() { return project; }

  @Override public boolean isDisposed() { return disposed; }

  public void release() { disposed = true; }

  public JScrollPane getScrollPane() { return scrollPane; }

  public Color getBackgroundColor() { return text.getBackground(); }

  public void setBackgroundColor(Color color) { text.setBackground(color); }

  public SelectionModel getSelectionModel() {
    return new SelectionModel() {
      public void setSelection(int start, int end) { text.select(start, end); text.getCaret().setSelectionVisible(true); }
      public int getSelectionStart() { return text.getSelectionStart(); }
      public int getSelectionEnd() { return text.getSelectionEnd(); }
      public String getSelectedText() { return text.getSelectedText(); }
    };
  }
}
