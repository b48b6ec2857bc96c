// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

public class DnDDragStartBean {
  private final Object attached;

  public DnDDragStartBean(Object attached) { this.attached = attached; }

  public Object getAttached() { return attached; }
}
