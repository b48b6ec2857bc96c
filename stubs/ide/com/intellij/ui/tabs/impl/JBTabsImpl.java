// Stand-in for the IDE platform API: only what the plug-in calls; tabs over a Swing JTabbedPane.
package com.intellij.ui.tabs.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.tabs.JBTabsBorder;
import com.intellij.ui.tabs.TabInfo;
import com.intellij.ui.tabs.TabsListener;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class JBTabsImpl extends JPanel {
  private final JTabbedPane pane = new JTabbedPane();
  private final List<TabInfo> tabs = new ArrayList<>();
  private final List<TabsListener> listeners = new ArrayList<>();
  private TabInfo selected;
  /** The size of the row of tab titles. */
  public Dimension myHeaderFitSize = new Dimension(0, 0);

  /**
   * The project, both managers and the parent disposable are ignored in this stub; the platform
   * class keeps and uses them.
   */
  public JBTabsImpl(Project project, ActionManager actionManager, IdeFocusManager focusManager, Disposable parent) {
    super(new BorderLayout());
    add(pane, BorderLayout.CENTER);
    setBorder(createTabBorder());
    pane.addChangeListener(e -> {
      int i = pane.getSelectedIndex();
      TabInfo old = selected;
      selected = i < 0 ? null : tabs.get(i);
      if (old != selected) for (TabsListener l : new ArrayList<>(listeners)) l.selectionChanged(old, selected);
    });
  }

  protected JBTabsBorder createTabBorder() { return new JBTabsBorder(this); }

  public TabInfo addTab(TabInfo info) {
    tabs.add(info);
    pane.addTab(info.getText(), info.getComponent());
    return info;
  }

  public List<TabInfo> getTabs() { return new ArrayList<>(tabs); }

  /**
   * Unlike the platform method, requestFocus is ignored here and nothing is returned to wait on.
   */
  public void select(TabInfo info, boolean requestFocus) {
    int i = tabs.indexOf(info);
    if (i >= 0) pane.setSelectedIndex(i);
  }

  public void addListener(TabsListener listener) { listeners.add(listener); }

  public JComponent getComponent() { return this; }

  public int getBorderThickness() { return 1; }

  public boolean isEmptyVisible() { return tabs.isEmpty(); }

  public JBTabPainter getTabPainter() { return JBTabPainter.DEFAULT; }

  /** Draws the tabs' lines. */
  public interface JBTabPainter {
    JBTabPainter DEFAULT = (g, thickness, from, to) -> {
      g.setColor(UIManager.getColor("Separator.foreground"));
      for (int i = 0; i < thickness; i++) g.drawLine(from.x, from.y + i, to.x, to.y + i);
    };

    void paintBorderLine(Graphics2D g, int thickness, Point from, Point to);
  }
}
