// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/** Content in the centre; the toolbar above it (vertical) or on its left. */
public class SimpleToolWindowPanel extends JPanel {
  private final boolean vertical;
  private JComponent content, toolbar;

  public SimpleToolWindowPanel(boolean vertical) { this(vertical, false); }

  public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
    super(new BorderLayout());
    this.vertical = vertical;
  }

  public JComponent getContent() { return content; }

  public void setContent(JComponent c) {
    if (content != null) remove(content);
    content = c;
    if (c != null) add(c, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public JComponent getToolbar() { return toolbar; }

  public void setToolbar(JComponent c) {
    if (toolbar != null) remove(toolbar);
    toolbar = c;
    if (c != null) add(c, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
    revalidate();
    repaint();
  }
}
