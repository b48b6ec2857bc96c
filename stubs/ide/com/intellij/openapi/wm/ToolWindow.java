// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.ui.content.ContentManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.List;

public interface ToolWindow {
  String getId();
  ContentManager getContentManager();
  JComponent getComponent();
  String getStripeTitle();
  void setStripeTitle(String title);
  String getTitle();
  void setTitle(String title);
  void setIcon(Icon icon);
  Icon getIcon();
  void setTitleActions(List<? extends AnAction> actions);
  void setTitleActions(AnAction... actions);
  void show(Runnable runnable);
  void show();
  void hide(Runnable runnable);
  void activate(Runnable runnable);
  boolean isVisible();
  boolean isAvailable();
  void setAvailable(boolean available, Runnable runnable);
  void setAvailable(boolean available);
  ToolWindowAnchor getAnchor();
}
