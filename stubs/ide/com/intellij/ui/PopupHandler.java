// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Calls invokePopup on the platform's popup trigger. */
public abstract class PopupHandler extends MouseAdapter {
  public abstract void invokePopup(Component comp, int x, int y);

  @Override
  public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY()); }

  @Override
  public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY()); }

  /** Shows the group as a popup menu on the component's popup trigger. */
  public static PopupHandler installPopupHandler(javax.swing.JComponent component, com.intellij.openapi.actionSystem.ActionGroup group, String place,
                                                 com.intellij.openapi.actionSystem.ActionManager manager, javax.swing.event.PopupMenuListener listener) {
    PopupHandler handler = new PopupHandler() {
      public void invokePopup(Component comp, int x, int y) {
        com.intellij.openapi.actionSystem.ActionPopupMenu menu = manager.createActionPopupMenu(place, group);
        menu.setTargetComponent(component);
        javax.swing.JPopupMenu popup = menu.getComponent();
        if (listener != null) popup.addPopupMenuListener(listener);
        popup.show(comp, x, y);
      }
    };
    component.addMouseListener(handler);
    return handler;
  }
}
