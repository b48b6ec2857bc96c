// Stand-in for the debugger API: only what the plug-in calls.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/** A hint over the editor at the point, shown as a tool tip. */
public abstract class AbstractValueHint {
  protected final Project myProject;
  protected final Editor myEditor;
  protected final Point myPoint;
  private Popup popup;

  /**
   * Ignores type and textRange in this stub, while the IDE's hint keeps both as its hint type and
   * current range.
   */
  protected AbstractValueHint(Project project, Editor editor, Point point, ValueHintType type, TextRange textRange) {
    myProject = project;
    myEditor = editor;
    myPoint = point;
  }

  protected abstract void evaluateAndShowHint();

  protected boolean showHint(JComponent component) {
    JComponent owner = myEditor.getContentComponent();
    if (!owner.isShowing()) return false;
    Point p = new Point(myPoint);
    SwingUtilities.convertPointToScreen(p, owner);
    hideHint();
    popup = PopupFactory.getSharedInstance().getPopup(owner, component, p.x, p.y + 16);
    popup.show();
    return true;
  }

  public void hideHint() {
    if (popup != null) popup.hide();
    popup = null;
  }
}
