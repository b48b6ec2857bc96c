// Stand-in for the IDE platform API: only what the plug-in calls; Swing's basic progress bar.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.plaf.basic.BasicProgressBarUI;

public class DarculaProgressBarUI extends BasicProgressBarUI {
}
