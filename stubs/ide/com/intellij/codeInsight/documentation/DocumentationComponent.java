// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiElement;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Dimension;

/** Shows an HTML text in the popup it is the hint of. */
public class DocumentationComponent extends JPanel implements Disposable {
  private final JEditorPane pane = new JEditorPane("text/html", "");
  private JBPopup hint;

  public DocumentationComponent(DocumentationManager manager) {
    super(new BorderLayout());
    pane.setEditable(false);
    JScrollPane scroll = new JScrollPane(pane);
    scroll.setPreferredSize(new Dimension(450, 250));
    add(scroll, BorderLayout.CENTER);
  }

  public void setHint(JBPopup hint) { this.hint = hint; }

  public void setData(PsiElement element, String text, String effectiveExternalUrl, String ref, Object provider) {
    pane.setText(text);
    pane.setCaretPosition(0);
  }

  /** The stand-in's text is complete when set, so there is nothing to wait for. */
  public void startWait() { }

  public void dispose() { }
}
