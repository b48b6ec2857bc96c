// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** A label followed by a horizontal line. */
public class TitledSeparator extends JPanel {
  public TitledSeparator(String text) {
    super(new BorderLayout(5, 0));
    add(new JLabel(text), BorderLayout.WEST);
    add(new JSeparator(), BorderLayout.CENTER);
  }
}
