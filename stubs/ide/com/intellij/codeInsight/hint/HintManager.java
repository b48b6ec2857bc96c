// Stand-in for the IDE platform API: only what the plug-in calls. A hint is a label shown at the caret for a few seconds.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import javax.swing.*;
import javax.swing.text.JTextComponent;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() { return INSTANCE; }

  public void showInformationHint(Editor editor, String text) {
    JComponent c = editor.getContentComponent();
    if (!c.isShowing()) return;
    Point p = new Point(0, 0);
    try {
      if (c instanceof JTextComponent) {
        Rectangle2D r = ((JTextComponent) c).modelToView2D(((JTextComponent) c).getCaretPosition());
        if (r != null) { Rectangle b = r.getBounds(); p = new Point(b.x, b.y + b.height); }
      }
    } catch (javax.swing.text.BadLocationException ignored) { }
    SwingUtilities.convertPointToScreen(p, c);
    JToolTip tip = new JToolTip();
    tip.setTipText(text);
    Popup popup = PopupFactory.getSharedInstance().getPopup(c, tip, p.x, p.y);
    popup.show();
    Timer t = new Timer(3000, e -> popup.hide());
    t.setRepeats(false);
    t.start();
  }
}
