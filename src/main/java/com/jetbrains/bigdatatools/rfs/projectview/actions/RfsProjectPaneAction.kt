/*
 * Base for remote file system pane actions. As DumbAware, these actions stay available during
 * indexing. It provides copying of a keymap shortcut and a shared warning notification for
 * failures.
 */
package com.jetbrains.bigdatatools.rfs.projectview.actions

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.keymap.KeymapManager
import com.intellij.openapi.project.DumbAware

abstract class RfsProjectPaneAction(text: String) : AnAction(text), DumbAware {
  fun installShortcutId(shortcutId: String) {
    // Replaces this action's shortcut set with the shortcuts that the active keymap binds to the
    // given id.
    KeymapManager.getInstance().activeKeymap.getShortcuts(shortcutId).let { shortcuts ->
      this.shortcutSet = CustomShortcutSet(*shortcuts)
    }
  }

  /**
   * By default the text is, for example, "Make directory failed. Check driver error log for
   * details."
   */
  fun reportActionFailure(actionName: String, errorText: String = "$actionName failed. ${RfsProjectPaneAction.checkLogText}") {
    Notifications.Bus.notify(Notification(ACTION_FAILURE_NOTIFICATION_GROUP, actionName, errorText, NotificationType.WARNING))
  }

  companion object {
    const val ACTION_FAILURE_NOTIFICATION_GROUP = "REMOTE_FS_ACTION"
    const val checkLogText = "Check driver error log for details."
  }
}
