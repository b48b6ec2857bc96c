// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components.labels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

/** A label drawn as a link; a click runs its action. */
public class LinkLabel<T> extends JLabel {
  public LinkLabel(String text, Runnable action) {
    super(text);
    setForeground(new Color(0x287BDE));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) { if (isEnabled() && action != null) action.run(); }
    });
  }

  public static LinkLabel<?> create(String text, Runnable action) { return new LinkLabel<>(text, action); }
}
