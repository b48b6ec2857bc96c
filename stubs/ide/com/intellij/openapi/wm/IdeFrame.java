// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import javax.swing.JComponent;

public interface IdeFrame {
  Project getProject();
  JComponent getComponent();
}
