// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface ConsoleView extends Disposable {
  void print(String text, ConsoleViewContentType contentType);
  void clear();
  JComponent getComponent();
}
