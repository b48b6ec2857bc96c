// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface ConfigurableUi<S> {
  void reset(S settings);
  boolean isModified(S settings);
  void apply(S settings) throws ConfigurationException;
  JComponent getComponent();
  default void disposeUIResources() { }
}
