// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import java.util.function.BiConsumer;

public abstract class NotificationAction extends AnAction {
  public NotificationAction(String text) { super(text); }

  public abstract void actionPerformed(AnActionEvent e, Notification notification);

  @Override
  public final void actionPerformed(AnActionEvent e) { actionPerformed(e, (Notification) e.getDataContext().getData("Notification")); }

  public static NotificationAction create(String text, BiConsumer<AnActionEvent, Notification> action) {
    return new NotificationAction(text) {
      public void actionPerformed(AnActionEvent e, Notification n) { action.accept(e, n); }
    };
  }
}
