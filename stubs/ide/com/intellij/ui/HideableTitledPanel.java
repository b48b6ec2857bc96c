// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A titled section whose content a click on the title shows or hides. */
public class HideableTitledPanel extends JPanel {
  private final JLabel title;
  private final JComponent content;
  private final String text;

  public HideableTitledPanel(String title, boolean adjustBorder, JComponent content, boolean on) {
    super(new BorderLayout());
    this.text = title;
    this.content = content;
    this.title = new JLabel();
    this.title.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    this.title.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) { setOn(!isExpanded()); }
    });
    add(this.title, BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);
    setOn(on);
  }

  public boolean isExpanded() { return content.isVisible(); }

  public void setOn(boolean on) {
    content.setVisible(on);
    title.setText((on ? "\u25BE " : "\u25B8 ") + text);
    revalidate();
    repaint();
  }
}
