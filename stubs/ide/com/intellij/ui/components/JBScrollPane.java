// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components;

import java.awt.Component;
import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
  public JBScrollPane() { }

  public JBScrollPane(Component view) { super(view); }

  public Component getRowHeaderView() { return getRowHeader() == null ? null : getRowHeader().getView(); }
}
