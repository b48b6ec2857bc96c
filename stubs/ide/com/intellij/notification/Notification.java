// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;
  private final NotificationListener listener;
  private final List<AnAction> actions = new ArrayList<>();
  private Icon icon;
  private boolean expired;

  public Notification(String groupId, String title, String content, NotificationType type) { this(groupId, title, content, type, null); }

  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
    this.listener = listener;
  }

  /**
   * The subtitle argument is ignored here, whereas the platform's notification keeps and shows it.
   */
  public Notification(String groupId, Icon icon, String title, String subtitle, String content, NotificationType type, NotificationListener listener) {
    this(groupId, title, content, type, listener);
    this.icon = icon;
  }

  public String getGroupId() { return groupId; }
  public String getTitle() { return title; }
  public String getContent() { return content; }
  public NotificationType getType() { return type; }
  public NotificationListener getListener() { return listener; }
  public Icon getIcon() { return icon; }
  public List<AnAction> getActions() { return actions; }
  public Notification addAction(AnAction action) { actions.add(action); return this; }
  public Notification setIcon(Icon icon) { this.icon = icon; return this; }
  public boolean isExpired() { return expired; }

  /**
   * Only sets the flag; the platform's expire also hides a balloon already shown for the
   * notification.
   */
  public void expire() { expired = true; }

  public void notify(Project project) { Notifications.Bus.notify(this, project); }
}
