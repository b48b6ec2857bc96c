// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.notification;

import java.util.concurrent.ConcurrentHashMap;

public class NotificationGroup {
  private static final ConcurrentHashMap<String, NotificationGroup> GROUPS = new ConcurrentHashMap<>();
  private final String displayId;
  private final NotificationDisplayType type;

  /**
   * logByDefault is ignored here, whereas the platform's group uses it to decide whether its
   * notifications go to the event log.
   */
  public NotificationGroup(String displayId, NotificationDisplayType type, boolean logByDefault) {
    this.displayId = displayId;
    this.type = type;
    GROUPS.put(displayId, this);
  }

  public static NotificationGroup balloonGroup(String displayId) { return new NotificationGroup(displayId, NotificationDisplayType.BALLOON, true); }

  public static NotificationGroup findRegisteredGroup(String displayId) { return GROUPS.get(displayId); }

  public NotificationDisplayType getDisplayType() { return type; }

  public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
    return new Notification(displayId, title, content, type, listener);
  }

  public Notification createNotification(String content, NotificationType type) { return new Notification(displayId, "", content, type); }
}
