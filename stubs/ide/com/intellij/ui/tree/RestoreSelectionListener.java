// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** Nothing to restore in the stand-in. */
public class RestoreSelectionListener implements TreeSelectionListener {
  public void valueChanged(TreeSelectionEvent event) { }
}
