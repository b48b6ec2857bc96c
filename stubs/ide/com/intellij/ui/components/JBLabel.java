// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel() { }

  public JBLabel(String text) { super(text); }

  public JBLabel(String text, int horizontalAlignment) { super(text, horizontalAlignment); }

  public JBLabel(Icon icon) { super(icon); }

  /** BRIGHTER shows the text greyed. */
  public void setFontColor(com.intellij.util.ui.UIUtil.FontColor color) {
    setForeground(color == com.intellij.util.ui.UIUtil.FontColor.BRIGHTER ? java.awt.Color.GRAY : null);
  }
}
