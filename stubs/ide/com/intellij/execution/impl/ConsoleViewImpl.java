// Stand-in for the IDE platform API: only what the plug-in calls. A console: a read-only editor that text is appended to,
// errors in red; its editor is the context's editor.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ConsoleViewImpl extends JPanel implements ConsoleView, DataProvider {
  private final DocumentImpl document = new DocumentImpl("");
  private final EditorImpl editor;

  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
    document.setReadOnly(viewer);
    editor = new EditorImpl(document, project);
    add(editor.getComponent());
  }

  @Override public void print(String text, ConsoleViewContentType contentType) {
    SwingUtilities.invokeLater(() -> {
      int start = document.getTextLength();
      document.insertString(start, text);
      // Only error output is coloured here; the IDE's console also gives system and normal output
      // their own text attributes from the colour scheme.
      if (contentType == ConsoleViewContentType.ERROR_OUTPUT) {
        SimpleAttributeSet red = new SimpleAttributeSet();
        StyleConstants.setForeground(red, Color.RED);
        document.getSwingDocument().setCharacterAttributes(start, text.length(), red, false);
      }
    });
  }

  @Override public void clear() { SwingUtilities.invokeLater(() -> document.setText("")); }

  @Override public JComponent getComponent() { return this; }

  @Override public Object getData(String dataId) { return CommonDataKeys.EDITOR.is(dataId) ? editor : null; }

  @Override public void dispose() { editor.release(); }
}
