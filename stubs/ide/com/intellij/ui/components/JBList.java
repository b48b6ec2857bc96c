// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

public class JBList<E> extends JList<E> {
  public JBList() { }

  public JBList(ListModel<E> model) { super(model); }

  @SuppressWarnings("unchecked")
  public JBList(java.util.Collection<? extends E> items) { super((E[]) items.toArray()); }
}
