// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

public class BorderLayoutPanel extends JPanel {
  public BorderLayoutPanel() { super(new BorderLayout()); }

  public BorderLayoutPanel addToCenter(Component c) { add(c, BorderLayout.CENTER); return this; }

  public BorderLayoutPanel addToBottom(Component c) { add(c, BorderLayout.SOUTH); return this; }

  public BorderLayoutPanel addToTop(Component c) { add(c, BorderLayout.NORTH); return this; }
}
