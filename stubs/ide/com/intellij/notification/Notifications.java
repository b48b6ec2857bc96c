// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface Notifications {
  void notify(Notification notification);

  /** Notifications are logged and handed to the host's listeners (the launcher shows them). */
  final class Bus {
    private static final Logger LOG = Logger.getInstance(Notifications.class);
    public static final List<Consumer<Notification>> listeners = new CopyOnWriteArrayList<>();

    public static void notify(Notification n) { notify(n, null); }

    public static void notify(Notification n, Project project) {
      LOG.info("[" + n.getGroupId() + "] " + n.getType() + ": " + n.getTitle() + " " + n.getContent());
      for (Consumer<Notification> l : listeners) l.accept(n);
    }
  }
}
