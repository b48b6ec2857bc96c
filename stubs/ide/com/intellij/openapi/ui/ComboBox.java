// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox(E[] items) { super(items); }

  public ComboBox() { }
}
