// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util;

import com.intellij.ide.DataManager;
import javax.swing.JTree;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

public final class EditSourceOnDoubleClickHandler {
  /** A double click with the left button opens the selected nodes' sources. */
  public static class TreeMouseListener extends MouseAdapter {
    private final JTree tree;
    private final Runnable whenPerformed;

    public TreeMouseListener(JTree tree, Runnable whenPerformed) { this.tree = tree; this.whenPerformed = whenPerformed; }

    public void installOn(Component component) { component.addMouseListener(this); }

    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && onDoubleClick(e) && whenPerformed != null) whenPerformed.run();
    }

    protected boolean onDoubleClick(MouseEvent e) {
      OpenSourceUtil.openSourcesFrom(DataManager.getInstance().getDataContext(tree), true);
      return false;
    }
  }
}
