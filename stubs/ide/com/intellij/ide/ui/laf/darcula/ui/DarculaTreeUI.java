// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.plaf.basic.BasicTreeUI;

public class DarculaTreeUI extends BasicTreeUI {
}
