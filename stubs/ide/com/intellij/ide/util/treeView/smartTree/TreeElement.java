// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

public interface TreeElement {
  ItemPresentation getPresentation();
  TreeElement[] getChildren();
}
