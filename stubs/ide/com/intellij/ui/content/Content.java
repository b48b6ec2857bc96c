// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
  JComponent getComponent();
  void setComponent(JComponent component);
  String getDisplayName();
  void setDisplayName(String name);
  String getTabName();
  boolean isCloseable();
  void setCloseable(boolean closeable);
  void setDisposer(Disposable disposer);
  Disposable getDisposer();
  JComponent getPreferredFocusableComponent();
  void setPreferredFocusableComponent(JComponent component);
  ContentManager getManager();
  String getDescription();
  void setDescription(String description);
  boolean isSelected();
}
