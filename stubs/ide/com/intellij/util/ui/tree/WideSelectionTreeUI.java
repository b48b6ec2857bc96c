// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui.tree;

import javax.swing.plaf.basic.BasicTreeUI;

public class WideSelectionTreeUI extends BasicTreeUI {
}
