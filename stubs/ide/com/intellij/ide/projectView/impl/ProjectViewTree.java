// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.dnd.aware.DnDAwareTree;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import java.awt.Component;
import java.awt.event.MouseEvent;

/** Shows each node by its presentation. */
public class ProjectViewTree extends DnDAwareTree {
  public ProjectViewTree(TreeModel model) {
    super(model);
    setToggleClickCount(2);
    // A right click selects the row under it first, so its popup acts on that row.
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        int row = getRowForLocation(e.getX(), e.getY());
        if (javax.swing.SwingUtilities.isRightMouseButton(e) && row >= 0 && !isRowSelected(row)) setSelectionRow(row);
      }
    });
    ToolTipManager.sharedInstance().registerComponent(this);
    // All fragments are drawn as one plain string, and only the foreground of the last attributes
    // added is used, unlike the platform's renderer, which draws each fragment with its own
    // attributes.
    setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof AbstractTreeNode) {
          PresentationData p = ((AbstractTreeNode<?>) value).getPresentation();
          setText(p.getText());
          setIcon(p.getIcon());
          setToolTipText(p.getTooltip());
          if (!sel && p.getAttributes() != null && p.getAttributes().getFgColor() != null) setForeground(p.getAttributes().getFgColor());
        }
        return this;
      }
    });
  }

  public String getToolTipText(MouseEvent event) {
    return getRowForLocation(event.getX(), event.getY()) < 0 ? null : super.getToolTipText(event);
  }
}
