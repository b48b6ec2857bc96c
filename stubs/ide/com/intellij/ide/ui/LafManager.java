// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.UIManager;

/** Tells its listeners when Swing's look and feel changes. */
public final class LafManager {
  private static final LafManager INSTANCE = new LafManager();
  private final List<LafManagerListener> listeners = new CopyOnWriteArrayList<>();

  private LafManager() {
    UIManager.addPropertyChangeListener(e -> {
      if ("lookAndFeel".equals(e.getPropertyName())) for (LafManagerListener l : listeners) l.lookAndFeelChanged(this);
    });
  }

  public static LafManager getInstance() { return INSTANCE; }

  public void addLafManagerListener(LafManagerListener listener) { listeners.add(listener); }
}
